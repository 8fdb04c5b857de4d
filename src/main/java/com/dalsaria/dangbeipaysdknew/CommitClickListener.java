/*
 * Sends the entered code and the stored order fields to sendVerifyCode on a fresh thread, keeping
 * the network call off the main thread.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;

/** Commits the typed code for the phone on a background thread (sendVerifyCode posts 1008 or 1010). */
final class CommitClickListener implements View.OnClickListener {

    private final DalsaRiaPayActivity activity;

    CommitClickListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DalsaRiaPayActivity a = activity;
        // At the code step the entry holds the code, so phoneNumber is read here as the code.
        String code = a.phoneNumber;
        new Thread(() -> a.sendVerifyCode(a.productId, a.order, a.pendingPhone, code, a.orderNo)).start();
    }
}

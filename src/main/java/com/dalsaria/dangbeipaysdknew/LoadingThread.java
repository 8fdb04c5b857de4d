/*
 * Runs the two loads one after the other off the main thread, then posts a single result code for
 * UiHandler.
 */
package com.dalsaria.dangbeipaysdknew;

import android.text.TextUtils;

/** Loads the channel and the order, then has the menu shown (1001) or the failure reported (1002). */
final class LoadingThread extends Thread {

    private final DalsaRiaPayActivity activity;

    LoadingThread(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadPayChannel();
        activity.loadPayInfo();
        // Success is judged only by orderNo: if it is null or empty after loading, the result is
        // 1002, whatever loadPayChannel did.
        activity.postMessage(TextUtils.isEmpty(activity.orderNo) ? 1002 : 1001);
    }
}

/*
 * Calls requestSmsPay off the main thread with the product, the order and the pending phone, then
 * posts one code for UiHandler.
 */
package com.dalsaria.dangbeipaysdknew;

import java.util.ArrayList;
import java.util.HashMap;

/** Asks for an SMS code for the typed phone: 1007 when sent (status "0000"), else 1009. */
final class SmsRequestThread extends Thread {

    private final DalsaRiaPayActivity activity;

    SmsRequestThread(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<HashMap<String, Object>> result = activity.requestSmsPay(activity.productId, activity.order, activity.pendingPhone);
        // Only the first row's zt value counts, and an empty result counts as not sent.
        boolean sent = !result.isEmpty() && "0000".equals(result.get(0).get("zt"));
        activity.postMessage(sent ? 1007 : 1009);
    }
}

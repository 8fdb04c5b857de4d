/*
 * Runs the WxPollThread loop with pay type 1, so it queries that type and uses the alPolling flag.
 */
package com.dalsaria.dangbeipaysdknew;

/** WxPollThread for the Alipay order state, under the alPolling flag. */
final class AlPollThread extends WxPollThread {

    AlPollThread(DalsaRiaPayActivity activity) {
        super(activity, 1);
    }
}

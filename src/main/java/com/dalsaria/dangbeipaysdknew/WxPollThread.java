/*
 * Each round calls queryPayState for orderNo with the thread's pay type and then sleeps two
 * seconds; the first SUCCESS posts 1008 and ends the thread.
 */
package com.dalsaria.dangbeipaysdknew;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Polls the order's WeChat pay state every 2 s until paid (posts 1008), interrupted or destroyed. Its flag
 * (wxPolling, alPolling for AlPollThread) is set on creation and cleared by interrupt(), both on the main
 * thread, so a channel shown again right after stopPolling starts a fresh thread.
 */
class WxPollThread extends Thread {

    private final DalsaRiaPayActivity activity;
    /**
     * 0 selects wxPolling and 1 selects alPolling, and the value is also passed to queryPayState;
     * AlPollThread uses 1.
     */
    private final int payType;

    WxPollThread(DalsaRiaPayActivity activity) {
        this(activity, 0);
    }

    WxPollThread(DalsaRiaPayActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
        // Set in the constructor, not in run, so the flag is up before start and the loop's first
        // check passes.
        setPolling(true);
    }

    private void setPolling(boolean on) {
        if (payType == 1) {
            activity.alPolling = on;
        } else {
            activity.wxPolling = on;
        }
    }

    @Override
    public void interrupt() {
        // The flag is cleared before interrupting, so the loop stops at its next check even if the
        // interrupt status is lost before then.
        setPolling(false);
        super.interrupt();
    }

    @Override
    public void run() {
        try {
            // The flag read depends on payType, so the two kinds of thread stop independently.
            while ((payType == 1 ? activity.alPolling : activity.wxPolling) && !isInterrupted() && !activity.destroyed) {
                ArrayList<HashMap<String, Object>> state = activity.queryPayState(activity.orderNo, payType);
                // Only the first row's ZhiFuZhuangTai is checked; an empty result just waits and
                // tries again.
                if (!state.isEmpty() && "SUCCESS".equals(state.get(0).get("ZhiFuZhuangTai"))) {
                    activity.postMessage(1008);
                    return;
                }
                // An interrupt during the sleep throws and ends the thread through the catch
                // below.
                sleep(2000);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}

/*
 * A Runnable that calls finishWithResult with 1004; it holds no state beyond the activity.
 */
package com.dalsaria.dangbeipaysdknew;

/** What Back schedules: leaves the screen with result 1004. */
final class ResetTask implements Runnable {

    private final DalsaRiaPayActivity activity;

    ResetTask(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishWithResult(1004);
    }
}

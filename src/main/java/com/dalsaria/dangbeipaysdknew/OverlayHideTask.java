/*
 * Clears the overlay container, drops the activity's overlay reference, then calls restoreAlpha.
 */
package com.dalsaria.dangbeipaysdknew;

/** Ends the 3-second channel overlay. */
final class OverlayHideTask implements Runnable {

    private final DalsaRiaPayActivity activity;

    OverlayHideTask(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.overlayLayout.removeAllViews();
        // Null marks that no overlay is showing.
        activity.overlayView = null;
        activity.restoreAlpha();
    }
}

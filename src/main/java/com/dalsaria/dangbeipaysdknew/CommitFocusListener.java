/*
 * Swaps the focused button's background asset between the focused and normal images as focus
 * moves.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;
import android.widget.Button;

/** Focus look of the wide buttons (get code, retry). */
class CommitFocusListener implements View.OnFocusChangeListener {

    private final DalsaRiaPayActivity activity;

    CommitFocusListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes the listener is set only on Buttons.
        activity.setButtonAsset((Button) v, hasFocus ? "input_box_foc.png" : "input_box_nor.png");
    }
}

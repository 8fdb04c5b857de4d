/*
 * Swaps the delete button's background asset between the focused and normal images as focus moves.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;
import android.widget.ImageButton;

final class DeleteFocusListener implements View.OnFocusChangeListener {

    private final DalsaRiaPayActivity activity;
    private final ImageButton button;

    DeleteFocusListener(DalsaRiaPayActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the stored button, not v, so it styles that button whichever view it is attached
        // to.
        activity.setImageButtonAsset(button, hasFocus ? "time_box_foc.png" : "time_box_nor.png");
    }
}

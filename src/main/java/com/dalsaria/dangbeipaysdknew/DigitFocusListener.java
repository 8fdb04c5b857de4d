/*
 * Swaps a keypad key's background asset between the focused and normal images; it styles the
 * stored button, not the event's view.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;
import android.widget.Button;

final class DigitFocusListener implements View.OnFocusChangeListener {

    private final DalsaRiaPayActivity activity;
    private final Button button;

    DigitFocusListener(DalsaRiaPayActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.setButtonAsset(button, hasFocus ? "keyboard_foc.png" : "keyboard_nor.png");
    }
}

/*
 * Maps the remote's digit keys to appendDigit for whatever view it is set on; every other key goes
 * on to normal handling.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.KeyEvent;
import android.view.View;

/** The remote's number keys type into the entry (also used on the entry and the get-code button). */
class DigitKeyListener implements View.OnKeyListener {

    private final DalsaRiaPayActivity activity;

    DigitKeyListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
                activity.appendDigit(keyCode - KeyEvent.KEYCODE_0);
            }
            // The key-up is consumed too, so no digit key reaches the view's default handling.
            return true;
        }
        return false;
    }
}

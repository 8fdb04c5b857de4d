/*
 * Passes the clicked keypad key's id to appendDigit, so a key types correctly only if its id
 * equals its digit.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;

/** A keypad key types its digit: each key's id is its label. */
final class DigitClickListener implements View.OnClickListener {

    private final DalsaRiaPayActivity activity;

    DigitClickListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appendDigit(v.getId());
    }
}

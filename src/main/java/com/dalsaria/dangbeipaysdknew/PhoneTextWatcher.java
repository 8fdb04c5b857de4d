/*
 * Trims the entry after every change to the length the current step allows, keeping phoneNumber
 * and the view in step.
 */
package com.dalsaria.dangbeipaysdknew;

import android.text.Editable;
import android.text.TextWatcher;

/** Caps the entry: a phone number (11 digits, 13 characters with spaces) at step 0, a 6-digit code after. */
final class PhoneTextWatcher implements TextWatcher {

    private final DalsaRiaPayActivity activity;

    PhoneTextWatcher(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // At step 0 the count includes spaces: "123 4567 8901" is 13 characters.
        int max = activity.smsStep == 0 ? 13 : 6;
        if (s.length() > max) {
            activity.phoneNumber = s.subSequence(0, max).toString();
            // setText calls this watcher again, now at the cap, so the recursion stops after one
            // round.
            activity.phoneInput.setText(activity.phoneNumber);
        }
    }
}

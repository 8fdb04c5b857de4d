/*
 * Removes one character from the activity's entry text and writes the result back to the entry
 * view.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;

/** Deletes the last character, and a space left at the end with it. */
final class DeleteClickListener implements View.OnClickListener {

    private final DalsaRiaPayActivity activity;

    DeleteClickListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.phoneNumber;
        if (!text.isEmpty()) {
            // Example: "138 1" drops to "138 ", and trim leaves "138", so a separator space never
            // remains at the end. Empty text is left alone.
            activity.phoneNumber = text.substring(0, text.length() - 1).trim();
            activity.phoneInput.setText(activity.phoneNumber);
        }
    }
}

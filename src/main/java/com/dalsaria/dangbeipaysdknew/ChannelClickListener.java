/*
 * Turns OK on the SMS item into a synthetic Right key-down on that same view; the other items
 * ignore clicks.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.KeyEvent;
import android.view.View;

/** OK on the SMS item (index 2) enters its page as Right does; the QR pages have nothing to focus. */
final class ChannelClickListener implements View.OnClickListener {

    private final int index;

    ChannelClickListener(DalsaRiaPayActivity activity, int index) {
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == 2) {
            // dispatchKeyEvent runs the view's own OnKeyListener, so a listener such as
            // ChannelKeyListener sees this as a real Right press.
            v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }
}

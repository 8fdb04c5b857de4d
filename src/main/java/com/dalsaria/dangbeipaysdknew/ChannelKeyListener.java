/*
 * Handles the SMS item's Right key. It first moves focus into the keypad and only then paints the
 * item, which keeps the chosen method marked while the keypad is in use.
 */
package com.dalsaria.dangbeipaysdknew;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Right on the SMS item moves focus to the page's "1" key; the item keeps a selected look meanwhile. */
final class ChannelKeyListener implements View.OnKeyListener {

    private final DalsaRiaPayActivity activity;
    private final ImageView icon;
    private final TextView name;
    private final View item;

    ChannelKeyListener(DalsaRiaPayActivity activity, ImageView icon, TextView name, View item) {
        this.activity = activity;
        this.icon = icon;
        this.name = name;
        this.item = item;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets other keys, and the key-up, go on to default handling.
        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Keypad keys use their digit as view id, so id 1 is the "1" key.
        View key = activity.contentLayout.findViewById(1);
        // If there is no such view, as on the QR pages, or focus is refused, this returns false,
        // Right falls back to normal handling, and the look is unchanged.
        if (key == null || !key.requestFocus()) {
            return false;
        }
        // Applied after requestFocus because the item loses focus inside that call, and
        // ChannelFocusListener's reset would otherwise undo this look.
        item.setBackgroundColor(Color.parseColor("#FF3A3A3E"));
        name.setTextColor(Color.parseColor("#FFF0C41C"));
        name.setAlpha(1f);
        icon.setAlpha(1f);
        return true;
    }
}

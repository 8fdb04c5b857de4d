/*
 * Ties a pay-method item's focus to the activity: gaining focus calls showChannelQr with that
 * item, and losing it calls resetChannelStyle. Moving focus along the items therefore switches
 * pages with no click.
 */
package com.dalsaria.dangbeipaysdknew;

import android.view.View;

/** A pay-method item: focus shows its page, losing focus resets its look. */
final class ChannelFocusListener implements View.OnFocusChangeListener {

    private final DalsaRiaPayActivity activity;

    ChannelFocusListener(DalsaRiaPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showChannelQr(v);
        } else {
            activity.resetChannelStyle(v);
        }
    }
}

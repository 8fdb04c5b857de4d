/*
 * Builds RelativeLayout params from design-frame numbers, passing each size and margin through
 * WindowHelper.scaleSize.
 */
package com.dalsaria.dangbeipaysdknew.common.util;

import android.widget.RelativeLayout;

/** RelativeLayout params from design-frame units: left and top margins, width and height (-1 match, -2 wrap). */
public final class LayoutScaler {

    private LayoutScaler() {
    }

    // Every caller passes false for the last argument; it changes nothing.
    public static RelativeLayout.LayoutParams layoutParams(int left, int top, int width, int height, boolean unused) {
        // Negative sizes pass through unscaled because -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT, and scaling them would give a wrong value.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(width), size(height));
        // Only the left and top margins are set; the right and bottom margins stay 0.
        params.leftMargin = WindowHelper.scaleSize(left);
        params.topMargin = WindowHelper.scaleSize(top);
        return params;
    }

    private static int size(int value) {
        return value < 0 ? value : WindowHelper.scaleSize(value);
    }
}

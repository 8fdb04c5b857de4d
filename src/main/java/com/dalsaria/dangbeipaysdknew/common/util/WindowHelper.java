/*
 * Keeps one scale factor, set from the activity's display by setup and applied by scaleSize; until
 * setup runs the factor is 1.
 */
package com.dalsaria.dangbeipaysdknew.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Scales sizes from the 1920x1080 design frame to the screen. */
public final class WindowHelper {

    private static float scale = 1f;

    private WindowHelper() {
    }

    public static void setup(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Taking the smaller ratio keeps the scaled frame inside both sides; for example, 1280x800
        // gives min(0.667, 0.741) = 0.667.
        scale = Math.min(metrics.widthPixels / 1920f, metrics.heightPixels / 1080f);
    }

    public static int scaleSize(int size) {
        return Math.round(size * scale);
    }
}

/*
 * Thin wrappers over android.util.Log: the one-argument forms log under the fixed TAG, and the
 * two-argument forms log under the caller's tag.
 */
package com.dalsaria.dangbeipaysdknew.http;

import android.util.Log;

public final class PayLogUtils {

    private static final String TAG = "DalsaRiaPay";

    private PayLogUtils() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Static helpers: a network check, an image download, dp-to-pixel conversion and an overlay text
 * size from the screen density.
 */
package com.dalsaria.dangbeipaysdknew.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Downloads an image; null when it cannot be had. */
    public static Drawable loadDrawable(String url) {
        // Opens the URL on the calling thread, so it must be called off the main thread.
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, url);
        } catch (IOException e) {
            // Any I/O failure gives null; createFromStream can also give null when the data is not
            // an image.
            return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The +0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 makes
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text size (sp) for the status overlay: 16 at 160 dpi, growing by one for every 40 dpi more. */
    public static int densityToSize(int densityDpi) {
        // Uses integer division: 240 dpi gives 12 + 6 = 18, and 200 dpi gives 12 + 5 = 17.
        return 12 + densityDpi / 40;
    }
}

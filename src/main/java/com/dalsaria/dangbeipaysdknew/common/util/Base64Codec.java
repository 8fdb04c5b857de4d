/*
 * Converts between text and Base64 with Android's Base64, treating null and the literal "null" as
 * no value.
 */
package com.dalsaria.dangbeipaysdknew.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The pay protocol's Base64 (UTF-8 text, no line breaks). Null or the text "null" gives "". */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(String text) {
        if (text == null || "null".equals(text)) {
            return "";
        }
        // NO_WRAP keeps long output on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null || "null".equals(text)) {
            return "";
        }
        // DEFAULT decoding skips line breaks in the input, and malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

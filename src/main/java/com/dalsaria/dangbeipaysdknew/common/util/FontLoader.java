/*
 * A single shared cache of asset typefaces keyed by asset path. The first request for a path
 * creates the typeface and later requests return the stored one.
 */
package com.dalsaria.dangbeipaysdknew.common.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/** Loads each asset font once. */
public final class FontLoader {

    private static final FontLoader INSTANCE = new FontLoader();
    private final HashMap<String, Typeface> fonts = new HashMap<>();

    public static FontLoader getInstance() {
        return INSTANCE;
    }

    public Typeface loadTypeface(AssetManager assets, String path) {
        // A null lookup means not yet loaded, so createFromAsset runs once per path.
        Typeface typeface = fonts.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, path);
            fonts.put(path, typeface);
        }
        return typeface;
    }
}

/*
 * Loads Typefaces from app assets once per path and keeps them in a static map for the life of the
 * process. A path that fails to load returns null and is not stored, so the next call tries it
 * again.
 */
package com.selnenia.customfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontPath) {
        Typeface tf = cache.get(fontPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (Exception e) {
                return null;
            }
            cache.put(fontPath, tf);
        }
        return tf;
    }
}

/*
 * Loads typefaces from the app's "font" asset folder and keeps them in a concurrent map keyed by
 * asset path. Later requests for the same font are then served from the map without reading the
 * assets again.
 */
package ru.prilania.quorum.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCache {
    private static final Map<String, Typeface> cacheTypeface;

    static {
        cacheTypeface = new ConcurrentHashMap<>();
    }

    /**
     * Retrieve the typeface from font name
     */
    public static Typeface getTypeface(Context context, String fontName) {
        // A null font name returns null without needing a context, while any other name requires a
        // non-null context. For example, the name "a.ttf" maps to the key "font/a.ttf".
        if (fontName != null) {
            if (context == null) {
                throw new IllegalStateException("Context could not be null.");
            }

            String fontPath = String.format("font/%s", fontName);
            if (cacheTypeface.containsKey(fontPath)) {
                return cacheTypeface.get(fontPath);
            }

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            if (typeface == null) {
                throw new IllegalStateException(String.format("Could not load %s.", fontPath));
            }
            cacheTypeface.put(fontPath, typeface);
            return typeface;
        }

        return null;
    }
}

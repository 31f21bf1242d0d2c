package com.meldetro.challengesudoku.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from assets/fonts once each.
 */
public class TypefaceHelper {
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                Log.e("TypefaceHelper", "Font " + name + " not found", e);
                typeface = Typeface.DEFAULT;
            }
            sTypefaces.put(name, typeface);
        }
        return typeface;
    }

    /**
     * The app's text font in this style ("Regular" or "Bold"); it covers Arabic and Latin text.
     */
    public static Typeface getTypefaceLanguage(Context context, String style) {
        return getTypeface(context, "NotoKufiArabic-" + style);
    }
}

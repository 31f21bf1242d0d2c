/*
 * A TextView that picks its typeface from a styled attribute and applies it through TypefaceHelper
 * when it is built, using the "Regular" variant when no font name is given.
 */
package com.meldetro.challengesudoku.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;

public class FontTextView extends TextView {

    /**
     * Both shorter constructors end up here; defStyle is a theme attribute, so a theme can supply
     * the font name when the XML does not.
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FontTextView, defStyle, 0);
        // First attribute of the FontTextView styleable holds the font name
        String typeface = a.getString(0);
        a.recycle();
        init(context, typeface);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        // Uses the FontTextViewStyle theme attribute as the default style source.
        this(context, attrs, R.attr.FontTextViewStyle);
    }

    public FontTextView(Context context) {
        this(context, null);
    }

    /**
     * A null name and an empty name both become "Regular"; any other string goes to TypefaceHelper
     * unchanged.
     */
    private void init(Context context, String typeface){
        if (typeface == null || typeface.isEmpty())
            setTypeface(TypefaceHelper.getTypefaceLanguage(context, "Regular"));
        else
            setTypeface(TypefaceHelper.getTypefaceLanguage(context, typeface ));
    }
}

/*
 * A text view whose typeface comes from an asset font named by the custom_typeface XML attribute.
 * The constructors that take attributes read that name from a TypedArray, recycled once it has
 * been read, and hand it to setCustomFont, which loads the font through FontCache. The
 * context-only constructor keeps the default typeface.
 */
package com.selnenia.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTypeface);
        setCustomFont(context, ta.getString(R.styleable.CustomTypeface_custom_typeface));
        ta.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = FontCache.getTypeface(ctx, asset);
        this.setTypeface(tf);
        return true;
    }
}

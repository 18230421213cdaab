// Stands in for com.hanks.htextview.rainbow.RainbowTextView of the htextview-rainbow library,
// which no registry serves: a TextView whose text is painted with a rainbow gradient.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RainbowTextView extends AppCompatTextView {

    private static final int[] COLORS = {Color.RED, 0xFFFF8C00, 0xFFE6B800, 0xFF00A000,
            Color.BLUE, 0xFF4B0082, 0xFF8B00C0};

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs across the view's width, so the whole text spans the rainbow.
        getPaint().setShader(new LinearGradient(0, 0, Math.max(w, 1), 0, COLORS, null, Shader.TileMode.CLAMP));
    }
}

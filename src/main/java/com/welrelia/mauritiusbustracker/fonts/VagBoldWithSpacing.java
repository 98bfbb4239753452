/*
 * Each of the three constructors, from code or from XML inflation, calls setFont right after
 * super, so no instance is left in the default typeface.
 */
package com.welrelia.mauritiusbustracker.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView shown in the assets font VAG_Rounded_Bold.ttf.
 */
public class VagBoldWithSpacing extends TextView {

    public VagBoldWithSpacing(Context context) {
        super(context);
        setFont(context);
    }

    public VagBoldWithSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public VagBoldWithSpacing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    void setFont(Context context) {
        // The file name must match the asset exactly, including case, or createFromAsset throws
        // while the view is being built.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "VAG_Rounded_Bold.ttf"));
    }
}

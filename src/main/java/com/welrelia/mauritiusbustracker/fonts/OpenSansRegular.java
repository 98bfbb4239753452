/*
 * Every constructor, whether called from code or from layout inflation, runs setFont right after
 * the TextView is built, so each instance shows the asset font.
 */
package com.welrelia.mauritiusbustracker.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView shown in the assets font open_sans_regular.ttf.
 */
public class OpenSansRegular extends TextView {

    public OpenSansRegular(Context context) {
        super(context);
        setFont(context);
    }

    public OpenSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public OpenSansRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    void setFont(Context context) {
        // A missing asset makes createFromAsset throw, which stops the view from being built at
        // all.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "open_sans_regular.ttf"));
    }
}

package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its text with the IcoMoon icon font (assets/fonts/icomoon.ttf) when the app
 * ships it; without the font file it shows the text in the default typeface.
 */
public class IcoMoonFont extends AppCompatTextView {
    private static final String FONT_PATH = "fonts/icomoon.ttf";
    private static Typeface iconTypeface;

    public IcoMoonFont(Context context) {
        super(context);
        applyFont(context);
    }

    public IcoMoonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public IcoMoonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                Log.w("IcoMoonFont", "icon font not found: " + FONT_PATH);
                return;
            }
        }
        setTypeface(iconTypeface);
    }
}

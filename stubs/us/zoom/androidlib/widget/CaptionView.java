// Stand-in for the meeting SDK's CaptionView: the caption bar: the original text over its translation, either line hidden when not shown
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptionView extends LinearLayout {
    private final TextView original, translation;

    public CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        original = new TextView(context);
        translation = new TextView(context);
        original.setTextColor(0xFFFFFFFF);
        translation.setTextColor(0xFFFFFF99);
        addView(original);
        addView(translation);
    }

    /** The spoken text only. */
    public void setText(String text, boolean isFinal) {
        original.setVisibility(VISIBLE);
        original.setText(text);
    }

    /** The spoken text (null: keep it) and its translation. */
    public void setText(String text, String translated, boolean isFinal) {
        if (text != null) original.setText(text);
        translation.setVisibility(VISIBLE);
        translation.setText(translated);
    }

    public void hideTranslationTxt() {
        translation.setText(null);
        translation.setVisibility(View.GONE);
    }

    public void hideOriginalTxt() {
        original.setVisibility(View.GONE);
    }

    public void hideTranslationView() {
        translation.setVisibility(View.GONE);
    }
}

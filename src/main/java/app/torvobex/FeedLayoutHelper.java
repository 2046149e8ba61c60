/*
 * Stateless singleton with two layout helpers for feed sections. One builds full-width,
 * wrap-content LinearLayout params with vertical margins, and the other fills or hides a title
 * row.
 */
package app.torvobex;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.binding.TitleViewMoreBinding;
import app.common.AppUtils2;

public final class FeedLayoutHelper {
    public static final FeedLayoutHelper INSTANCE = new FeedLayoutHelper();

    private FeedLayoutHelper() {
    }

    public final LinearLayout.LayoutParams buildLayoutParams(Context context, Integer topMargin, Integer bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AppUtils2 appUtils2 = AppUtils2.INSTANCE;
        // Margins are given in dp, converted with dpToPx and truncated to int. A null top margin
        // means 24 dp, a null bottom margin means 0, and the left and right margins stay 0.
        layoutParams.setMargins(0, (int) appUtils2.dpToPx(context, topMargin != null ? topMargin.intValue() : 24.0f), 0,
                (int) appUtils2.dpToPx(context, bottomMargin != null ? bottomMargin.intValue() : 0.0f));
        return layoutParams;
    }

    public final void bindTitle(Context context, String title, Integer iconRes, TitleViewMoreBinding titleLayout) {
        // A null title hides only the text and returns, leaving the icon as it was.
        if (title == null) {
            titleLayout.titleText.setVisibility(View.GONE);
            return;
        }
        titleLayout.titleText.setText(title);
        if (iconRes == null) {
            titleLayout.titleIcon.setVisibility(View.GONE);
        } else {
            titleLayout.titleIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes.intValue()));
            titleLayout.titleIcon.setVisibility(View.VISIBLE);
        }
        titleLayout.titleText.setVisibility(View.VISIBLE);
    }
}

// Stand-in for the meeting SDK's ZMHtmlUtil: HTML text whose links tell a listener when tapped
package us.zoom.androidlib.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public final class ZMHtmlUtil {
    private ZMHtmlUtil() {
    }

    public interface OnURLSpanClickListener {
        void onClick(View widget, String url, String innerText);
    }

    public static CharSequence fromHtml(Context context, String html, final OnURLSpanClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            final String inner = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) listener.onClick(widget, span.getURL(), inner);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

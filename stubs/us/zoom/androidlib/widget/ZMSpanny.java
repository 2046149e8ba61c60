// Stand-in for the meeting SDK's ZMSpanny: a spannable text that styles every occurrence of a part
package us.zoom.androidlib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class ZMSpanny extends SpannableStringBuilder {

    public ZMSpanny(CharSequence text) {
        super(text);
    }

    /** Styles the first occurrence of the part with each span. */
    public void setSpans(String part, Object... spans) {
        int i = toString().indexOf(part);
        if (i < 0) return;
        for (Object span : spans) setSpan(span, i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

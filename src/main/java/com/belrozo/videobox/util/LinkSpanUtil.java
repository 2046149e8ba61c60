/*
 * Removes URLSpan links from a TextView's text, ignoring case, when the link text begins with one
 * of the given prefixes or the characters right before the link equal one. stripLinks checks its
 * arguments and hands a SpannableString to stripMatchingSpans. That method tests each span with
 * matchesPrefix and removes matches in place.
 */
package com.belrozo.videobox.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkSpanUtil {

    private static String[] EMPTY_PREFIXES = new String[0];

    private static void stripMatchingSpans(SpannableString text, String[] prefixes) {
        if (TextUtils.isEmpty(text) || prefixes == null || prefixes.length <= 0) {
            return;
        }
        int length = text.length();
        URLSpan[] objs = text.getSpans(0, length, URLSpan.class);
        if (objs != null && objs.length > 0) {
            for (URLSpan span : objs) {
                if (matchesPrefix(text, span, prefixes)) {
                    text.removeSpan(span);
                }
            }
        }

    }

    public static void stripLinks(TextView textView) {
        // With the empty array, the length check in the two-argument overload returns before any
        // span is examined.
        stripLinks(textView, EMPTY_PREFIXES);
    }

    public static void stripLinks(TextView textView, String[] prefixes) {
        if (textView == null || prefixes == null || TextUtils.isEmpty(textView.getText()) || prefixes.length <= 0) {
            return;
        }
        CharSequence pText = textView.getText();
        // Text held as any other CharSequence type, such as a SpannedString, is left unchanged.
        if (pText instanceof SpannableString) {
            stripMatchingSpans((SpannableString) pText, prefixes);
        }
    }

    private static boolean matchesPrefix(SpannableString fullText, URLSpan span,
            String[] prefixes) {
        if (TextUtils.isEmpty(fullText) || span == null || prefixes == null || prefixes.length <= 0) {
            return false;
        }
        int spanStart = fullText.getSpanStart(span);
        int spanEnd = fullText.getSpanEnd(span);
        // A span no longer attached to the text reports -1 for both ends and is rejected here, as
        // is a zero-length span.
        if (spanEnd <= spanStart || spanStart - spanEnd > fullText.length()) {
            return false;
        }
        for (String prefix : prefixes) {
            if (TextUtils.isEmpty(prefix)) {
                continue;
            }
            String linkText = fullText.subSequence(spanStart, spanEnd).toString();
            if (!TextUtils.isEmpty(linkText) && linkText.length() >= prefix.length() && prefix
                    .equalsIgnoreCase(linkText.substring(0, prefix.length()))) {
                return true;
            }
            // This keeps the look-behind from starting before index 0. Example: in "Call tel:123"
            // with a span on "123" (9 to 12) and prefix "tel:", characters 5 to 9 are "tel:", so
            // the span matches.
            if (spanStart >= prefix.length()) {
                String contextText = fullText.subSequence(spanStart - prefix.length(), spanStart).toString();
                if (!TextUtils.isEmpty(contextText) && prefix.equalsIgnoreCase(contextText)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Collects pattern, colour and listener triples, then wraps every match of each pattern in a text
 * view's current text with a clickable span painted in that colour, without an underline. Calls to
 * addColorLink chain, and applyTo finishes the job: it replaces the view's text and installs
 * LinkMovementMethod, without which the spans would never receive taps.
 */
package app.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the parts of a text view's text that match given patterns into coloured, clickable links;
 * a click hands the matched text to the link's listener.
 */
public class LinkifyBuilder {
    public interface OnLinkClickListener {
        void onLinkClick(String text);
    }

    private static final class Link {
        final Pattern pattern;
        final int color;
        final OnLinkClickListener listener;

        Link(Pattern pattern, int color, OnLinkClickListener listener) {
            this.pattern = pattern;
            this.color = color;
            this.listener = listener;
        }
    }

    private final List<Link> links = new ArrayList<>();

    public LinkifyBuilder addColorLink(Pattern pattern, int color, OnLinkClickListener listener) {
        links.add(new Link(pattern, color, listener));
        return this;
    }

    public void applyTo(TextView textView) {
        // Copying into a SpannableString keeps any spans already on the text and gives the
        // matchers the same characters the view shows.
        SpannableString text = new SpannableString(textView.getText());
        for (Link link : links) {
            Matcher matcher = link.pattern.matcher(text);
            // Patterns run in the order they were added, and every match of every pattern gets its
            // own span. The matched text is captured per match, so each click reports its own
            // string, even where spans from two patterns overlap.
            while (matcher.find()) {
                final String matched = matcher.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        link.listener.onLinkClick(matched);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(link.color);
                        paint.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

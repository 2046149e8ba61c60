/*
 * Sends link taps in a TextView to a subclass hook instead of the default link handling. On
 * finger-up it maps the touch to a text offset and passes the first URLSpan's URL at that offset
 * to onUrlClick.
 */
package app.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlClickMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates. Example: x 50 with 10 left padding
            // and no scroll becomes 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);

            if (links.length != 0) {
                URLSpan link = links[0];
                onUrlClick(link.getURL());
            }
            // Every finger-up is consumed, whether or not a link was hit, so the base class never
            // handles it.
            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public abstract void onUrlClick(String rawUrl);
}

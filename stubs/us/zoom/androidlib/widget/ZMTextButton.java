// Stand-in for the meeting SDK's ZMTextButton: a button of text and an icon
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ZMTextButton extends androidx.appcompat.widget.AppCompatButton {
    public ZMTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

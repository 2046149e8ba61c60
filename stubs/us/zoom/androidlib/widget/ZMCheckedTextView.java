// Stand-in for the meeting SDK's ZMCheckedTextView: a check box drawn as text
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ZMCheckedTextView extends android.widget.CheckedTextView {
    public ZMCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}

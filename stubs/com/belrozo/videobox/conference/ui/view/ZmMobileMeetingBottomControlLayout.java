// Stand-in for the meeting app's ZmMobileMeetingBottomControlLayout: the phone's bottom toolbar row
package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ZmMobileMeetingBottomControlLayout extends LinearLayout {

    public ZmMobileMeetingBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

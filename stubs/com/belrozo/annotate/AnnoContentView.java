// Stand-in for the meeting SDK's AnnoContentView: the whiteboard's drawing layer (the native core renders into it; here it draws nothing)
package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnnoContentView extends View {
    public AnnoContentView(Context context) {
        super(context);
    }

    public AnnoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

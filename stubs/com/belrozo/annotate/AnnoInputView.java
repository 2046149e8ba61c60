// Stand-in for the meeting SDK's AnnoInputView: the whiteboard's touch layer (the SDK hands its touches to the native core; here it takes none)
package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnnoInputView extends View {
    public AnnoInputView(Context context) {
        super(context);
    }

    public AnnoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

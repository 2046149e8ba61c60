// Stand-in for the tbuonomo dotsindicator library: not served by Maven Central; only the members the app calls.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.util.AttributeSet;

public class DotsIndicator extends BaseDotsIndicator {
    public DotsIndicator(Context context) {
        super(context);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the meeting SDK's ZmUserVideoGalleryView: the meeting's video gallery: every user's unit on one page (see ZmScrollableGalleryItemView)
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.util.AttributeSet;

public class ZmUserVideoGalleryView extends ZmScrollableGalleryItemView {
    public ZmUserVideoGalleryView(Context context) {
        super(context);
    }

    public ZmUserVideoGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

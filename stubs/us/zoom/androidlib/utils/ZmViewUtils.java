// Stand-in for the meeting SDK's ZmViewUtils: view helpers
package us.zoom.androidlib.utils;

import android.view.MotionEvent;
import android.view.View;

public class ZmViewUtils {

    /** A pressed view is drawn half transparent. */
    public static void enableViewTouchAlphaEffect(View view) {
        view.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) v.setAlpha(0.5f);
            else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) v.setAlpha(1f);
            return false;
        });
    }
}

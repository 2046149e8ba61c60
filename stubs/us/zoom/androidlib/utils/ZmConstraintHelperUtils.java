// Stand-in for the meeting SDK's ZmConstraintHelperUtils: shows or hides a view in its layout
package us.zoom.androidlib.utils;

import android.view.View;
import android.view.ViewGroup;

public final class ZmConstraintHelperUtils {
    private ZmConstraintHelperUtils() {
    }

    public static void setVisibility(ViewGroup parent, View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }
}

// Stand-in for the meeting app's ConfHelper: lays a state screen out for the orientation (a vertical or horizontal centre)
package com.belrozo.videobox.conference.helper;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import us.zoom.videomeetings.R;

public class ConfHelper {

    public static void adjustLayout(int orientation, ViewGroup root) {
        ViewGroup center = root.findViewById(R.id.center);
        if (center instanceof LinearLayout)
            ((LinearLayout) center).setOrientation(orientation == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }
}

// Stand-in for the meeting SDK's remote-control mouse: a pointer moved over the shared screen
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import android.view.View;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

import us.zoom.videomeetings.R;

public class RemoteMouseContainer extends BaseConfContainer {

    public void moveTo(int x, int y) {
        if (containerView == null) return;
        View mouse = containerView.findViewById(R.id.rcMouse);
        mouse.setTranslationX(x);
        mouse.setTranslationY(y);
    }

    public void setVisible(boolean visible) {
        if (containerView != null) containerView.findViewById(R.id.rcMouse).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

// Stand-in for the meeting app's ZmLeaveContainer: the leave flow of a meeting screen: leaving ends this user's meeting and closes the screen
package com.belrozo.videobox.conference.ui.container.leave;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

public class ZmLeaveContainer {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private ViewGroup root;
    private View tipLayer;
    private LeaveMeetingType type;
    private String owner;

    public void bindLeaveContainer(ViewGroup root, LeaveMeetingType type, Priority priority, String owner, int tipLayerId) {
        this.root = root;
        this.type = type;
        this.owner = owner;
        tipLayer = root.findViewById(tipLayerId);
    }

    public void unbind() {
        root = null;
        tipLayer = null;
    }

    /** In landscape (false) the silent-mode tip layer stays hidden. */
    public void onOrientationChanged(boolean portrait) {
        if (tipLayer != null) tipLayer.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    public LeaveMeetingType getType() {
        return type;
    }

    public void leaveMeeting() {
        ConfInstManager.getInstance().getDefaultConfInst().leave();
        Context c = root == null ? null : root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        if (c instanceof Activity) ((Activity) c).finish();
    }
}

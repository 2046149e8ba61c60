// Stand-in for the meeting SDK's CmmGREventSink: the native green-room event sink: whether a green-room join waits in the back
package com.belrozo.videobox.confapp.gr;

import android.app.Activity;

public class CmmGREventSink {
    private static final CmmGREventSink instance = new CmmGREventSink();
    private boolean grJoinInBack;

    public static CmmGREventSink getInstance() {
        return instance;
    }

    public boolean isGRJoinInBack() {
        return grJoinInBack;
    }

    public void setGRJoinInBack(boolean inBack) {
        grJoinInBack = inBack;
    }

    /** Goes on from the green room into the meeting: the join no longer waits. */
    public void goConfForGRjoin(Activity activity) {
        grJoinInBack = false;
    }
}

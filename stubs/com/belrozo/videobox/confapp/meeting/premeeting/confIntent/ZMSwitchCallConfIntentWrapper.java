// Stand-in for the meeting SDK's ZMSwitchCallConfIntentWrapper: a request to leave this meeting for a call (plain value)
package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

public class ZMSwitchCallConfIntentWrapper {
    private final String mScreenName;
    private final String mUrlAction;
    private final boolean start;
    private final boolean confidence;

    public ZMSwitchCallConfIntentWrapper(String mScreenName, String mUrlAction, boolean start, boolean confidence) {
        this.mScreenName = mScreenName;
        this.mUrlAction = mUrlAction;
        this.start = start;
        this.confidence = confidence;
    }

    public String getmScreenName() {
        return mScreenName;
    }

    public String getmUrlAction() {
        return mUrlAction;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isConfidence() {
        return confidence;
    }
}

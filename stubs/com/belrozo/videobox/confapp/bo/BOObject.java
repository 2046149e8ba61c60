// Stand-in for the meeting SDK's BOObject: one breakout room: its id and name
package com.belrozo.videobox.confapp.bo;

public class BOObject {
    private final String bid;
    private final String meetingName;

    public BOObject(String bid, String meetingName) {
        this.bid = bid;
        this.meetingName = meetingName;
    }

    public String getBID() {
        return bid;
    }

    public String getMeetingName() {
        return meetingName;
    }
}

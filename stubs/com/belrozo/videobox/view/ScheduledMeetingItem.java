// Stand-in for the meeting SDK's ScheduledMeetingItem: a meeting as the schedule screens save it (here the personal meeting ID meeting)
package com.belrozo.videobox.view;

public class ScheduledMeetingItem {
    private final long meetingNo;
    private final String topic;

    public ScheduledMeetingItem(long meetingNo, String topic) {
        this.meetingNo = meetingNo;
        this.topic = topic;
    }

    public long getMeetingNo() { return meetingNo; }
    public String getTopic() { return topic; }
}

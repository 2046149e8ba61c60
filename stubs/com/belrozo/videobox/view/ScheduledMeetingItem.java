// Stand-in for the meeting SDK's ScheduledMeetingItem: a meeting as the schedule screens save it (here the personal meeting ID meeting)
package com.belrozo.videobox.view;

public class ScheduledMeetingItem {
    public ScheduledMeetingItem(long meetingNo, String topic) {
    }
}

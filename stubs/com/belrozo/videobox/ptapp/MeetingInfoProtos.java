// Stand-in for the meeting SDK's MeetingInfoProtos: plain values of its meeting-info messages: a meeting's start time (seconds)
package com.belrozo.videobox.ptapp;

public final class MeetingInfoProtos {
    private MeetingInfoProtos() {
    }

    public static class MeetingInfoProto {
        private final long startTime;

        public MeetingInfoProto(String topic, long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() { return startTime; }
    }
}

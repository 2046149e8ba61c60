// Stand-in for the meeting SDK's MeetingInfoProtos: plain values of its meeting-info messages: a meeting's topic and start time (seconds)
package com.belrozo.videobox.ptapp;

public final class MeetingInfoProtos {
    private MeetingInfoProtos() {
    }

    public static class MeetingInfoProto {
        private final String topic;
        private final long startTime;

        public MeetingInfoProto(String topic, long startTime) {
            this.topic = topic;
            this.startTime = startTime;
        }

        public String getTopic() { return topic; }

        public long getStartTime() { return startTime; }
    }
}

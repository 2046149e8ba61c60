// Stand-in for the meeting SDK's MMMessageItem: only the meeting card's summary and post values that a message carries
package com.belrozo.videobox.view.mm;

public class MMMessageItem {
    public static class MeetingCardSummaryInfo {
        public CharSequence summary;
    }

    public static class MeetingCardPostInfo {
        public String sessionId;
        public String sessionName;
        public int sessionType;
    }
}

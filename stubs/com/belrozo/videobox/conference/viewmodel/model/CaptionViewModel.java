// Stand-in for the meeting SDK's CaptionViewModel: the caption the conference screen shows now (its text, or the caption message), and attendees' requests for live transcription not yet answered
package com.belrozo.videobox.conference.viewmodel.model;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ClosedCaptionInfo;
import us.zoom.proguard.LiveTranscriptionRequest;

public class CaptionViewModel {
    private String captionText;
    private ClosedCaptionInfo captionInfo;
    private final List<LiveTranscriptionRequest> pendingRequests = new ArrayList<>();

    public String getCaptionText() { return captionText; }

    /** A new text replaces the caption message; null clears both. */
    public void setCaptionText(String text) {
        captionText = text;
        captionInfo = null;
    }

    public ClosedCaptionInfo getCaptionInfo() { return captionInfo; }

    public List<LiveTranscriptionRequest> getPendingRequests() {
        return pendingRequests;
    }
}

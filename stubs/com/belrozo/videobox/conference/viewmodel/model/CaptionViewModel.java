// Stand-in for the meeting SDK's CaptionViewModel: the meeting's captions: attendees' requests for live transcription not yet answered
package com.belrozo.videobox.conference.viewmodel.model;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.LiveTranscriptionRequest;

public class CaptionViewModel {
    private final List<LiveTranscriptionRequest> pendingRequests = new ArrayList<>();

    public List<LiveTranscriptionRequest> getPendingRequests() {
        return pendingRequests;
    }
}

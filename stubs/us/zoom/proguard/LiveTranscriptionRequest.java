// Stand-in for the meeting SDK's LiveTranscriptionRequest: an attendee's request for live transcription (plain value)
package us.zoom.proguard;

public class LiveTranscriptionRequest {
    private final long userId;

    public LiveTranscriptionRequest(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}

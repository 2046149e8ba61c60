// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): not served by Maven Central; only the members the app calls.
// No meeting service can be reached from here: initialisation reports that the SDK is unavailable and joins are refused.
package us.zoom.sdk;

import android.content.Context;

public class MeetingService {
    MeetingService() {
    }

    /** Refuses: arguments missing, else the client cannot take part in meetings here. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (context == null || params == null || params.meetingNo == null || params.meetingNo.isEmpty()) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return MeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE;
    }
}

// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): not served by Maven Central; only the members the app calls.
// No meeting service can be reached from here: initialisation reports that the SDK is unavailable and joins are refused.
package us.zoom.sdk;

public final class MeetingError {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_CLIENT_INCOMPATIBLE = 4;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private MeetingError() {
    }
}

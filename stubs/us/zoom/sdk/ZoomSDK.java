// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): not served by Maven Central; only the members the app calls.
// No meeting service can be reached from here: initialisation reports that the SDK is unavailable and joins are refused.
package us.zoom.sdk;

import android.content.Context;

public final class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private final MeetingService meetingService = new MeetingService();

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** Never initialised: the meeting service is not part of this build. */
    public boolean isInitialized() {
        return false;
    }

    /** Answers at once: invalid arguments without a key or token, else device not supported. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean hasCredentials = params != null
                && ((params.jwtToken != null && !params.jwtToken.isEmpty())
                || (params.appKey != null && !params.appKey.isEmpty()));
        listener.onZoomSDKInitializeResult(hasCredentials ? ZoomError.ZOOM_ERROR_DEVICE_NOT_SUPPORTED
                : ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}

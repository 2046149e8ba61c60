// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): not served by Maven Central; only the members the app calls.
// No meeting service can be reached from here: initialisation reports that the SDK is unavailable and joins are refused.
package us.zoom.sdk;

public final class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
    public static final int ZOOM_ERROR_DEVICE_NOT_SUPPORTED = 99;

    private ZoomError() {
    }
}

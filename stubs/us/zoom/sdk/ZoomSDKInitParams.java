// Stand-in for the Zoom Meeting SDK (us.zoom.sdk): not served by Maven Central; only the members the app calls.
// No meeting service can be reached from here: initialisation reports that the SDK is unavailable and joins are refused.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String jwtToken;
    public String domain;
    public boolean enableLog;
}

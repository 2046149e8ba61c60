// Stand-in for the meeting SDK's ZmDeviceWhitelistUtils: device models with special handling; the host is no AR headset
package us.zoom.androidlib.utils;

public class ZmDeviceWhitelistUtils {

    public static boolean isARHeadset() {
        return false;
    }

    // the PiP video model
    /** Whether this device's camera pops up out of the body: not here. */
    public static boolean isInPopUpCameraWhiteList() { return false; }
}

// Stand-in for the meeting SDK's ZmDeviceWhitelistUtils: device models with special handling; the host is no AR headset
package us.zoom.androidlib.utils;

public class ZmDeviceWhitelistUtils {

    public static boolean isARHeadset() {
        return false;
    }
}

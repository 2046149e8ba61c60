// Stand-in for the meeting SDK's AppIconUpdateEvent: an app's icon was downloaded to a file
package us.zoom.proguard;

public class AppIconUpdateEvent {
    private final String appId, iconPath;

    public AppIconUpdateEvent(String appId, String iconPath) {
        this.appId = appId;
        this.iconPath = iconPath;
    }

    public String getAppId() { return appId; }
    public String getIconPath() { return iconPath; }
}

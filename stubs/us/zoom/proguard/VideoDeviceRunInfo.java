// Stand-in for the meeting SDK's VideoDeviceRunInfo: the camera that started (plain value)
package us.zoom.proguard;

public class VideoDeviceRunInfo {
}

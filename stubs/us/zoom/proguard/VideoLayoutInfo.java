// Stand-in for the meeting SDK's VideoLayoutInfo: a downloaded video layout (plain value)
package us.zoom.proguard;

public class VideoLayoutInfo {
}

// Stand-in for the meeting SDK's SharePointHelper: whether a chat keeps its files in a linked file storage service; none does here
package us.zoom.proguard;

public class SharePointHelper {
    public boolean isSharePointChannel(String sessionId) {
        return false;
    }
}

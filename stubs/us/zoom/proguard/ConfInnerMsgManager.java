// Stand-in for the meeting SDK's ConfInnerMsgManager: the conference screen's own messages between its parts (none are sent here)
package us.zoom.proguard;

public class ConfInnerMsgManager {
    private static final ConfInnerMsgManager instance = new ConfInnerMsgManager();

    public static ConfInnerMsgManager getInstance() {
        return instance;
    }
}

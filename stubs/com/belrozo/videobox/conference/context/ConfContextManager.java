// Stand-in for the meeting SDK's ConfContextManager: the meetings' contexts, told of each command status and user status (nothing here reads them back)
package com.belrozo.videobox.conference.context;

import us.zoom.proguard.ConfStatusData;

public class ConfContextManager {
    private static final ConfContextManager instance = new ConfContextManager();

    public static ConfContextManager getInstance() {
        return instance;
    }

    public void updateCmdStatus(int instType, ConfStatusData data) { }
    public void onUserStatusChanged(int instType, int cmd, long userId, int userAction, boolean flag) { }
}

// Stand-in for the meeting SDK's ConfContextManager: keeps each meeting's last command status
package com.belrozo.videobox.conference.context;

import android.util.SparseArray;

import us.zoom.proguard.ConfStatusData;

public class ConfContextManager {
    private static final ConfContextManager instance = new ConfContextManager();
    private final SparseArray<ConfStatusData> lastCmd = new SparseArray<>();

    public static ConfContextManager getInstance() {
        return instance;
    }

    public void updateCmdStatus(int instType, ConfStatusData data) { lastCmd.put(instType, data); }
    public ConfStatusData getCmdStatus(int instType) { return lastCmd.get(instType); }
    public void onUserStatusChanged(int instType, int cmd, long userId, int userAction, boolean flag) { }
}

// Stand-in for the meeting SDK's UserEventUiState: what the screen shows of a batch of user events (0 joined, 1 left, 2 changed): who, the name to show, the tips to give
package com.belrozo.videobox.conference.viewmodel.model.ui;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

import java.util.ArrayList;
import java.util.List;

public class UserEventUiState {
    private final int instType, eventType;
    private boolean hasUsers, hasUnencryptedUser;
    private List<Long> userIds = new ArrayList<>();
    private String userName;

    public UserEventUiState(int instType, int eventType) {
        this.instType = instType;
        this.eventType = eventType;
    }

    public int getInstType() { return instType; }
    public int getEventType() { return eventType; }
    public boolean hasUsers() { return hasUsers; }
    public void setHasUsers(boolean v) { hasUsers = v; }
    public boolean hasUnencryptedUser() { return hasUnencryptedUser; }
    public void setHasUnencryptedUser(boolean v) { hasUnencryptedUser = v; }
    public void setShowSilentModeTip(boolean v) { }
    public void setMyselfBlocked(boolean v) { }
    public List<Long> getUserIds() { return userIds; }
    public void setUserIds(List<Long> ids) { userIds = ids; }
    public String getUserName() { return userName; }
    public void setUserName(String name) { userName = name; }
    public void setViewMode(ZmConfViewMode mode) { }
}

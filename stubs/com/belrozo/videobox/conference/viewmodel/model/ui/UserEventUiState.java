// Stand-in for the meeting app's UserEventUiState: users joining, leaving or changing (the event's type), in one meeting instance
package com.belrozo.videobox.conference.viewmodel.model.ui;

import java.util.List;

public class UserEventUiState {
    private final int eventType, instType;
    private final List<Long> userIds;

    public UserEventUiState(int eventType, int instType, List<Long> userIds) {
        this.eventType = eventType;
        this.instType = instType;
        this.userIds = userIds;
    }

    public int getEventType() {
        return eventType;
    }

    public int getInstType() {
        return instType;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}

// Stand-in for the meeting SDK's ArchiveErrorInfo: the meeting's archiving failure: for whom (plain value)
package com.belrozo.videobox.conference.viewmodel.model.ui;

public class ArchiveErrorInfo {
    private final boolean originalHost;
    private final long userId;

    public ArchiveErrorInfo(boolean originalHost, long userId) {
        this.originalHost = originalHost;
        this.userId = userId;
    }

    public boolean isOriginalHost() {
        return originalHost;
    }

    public long getUserId() {
        return userId;
    }
}

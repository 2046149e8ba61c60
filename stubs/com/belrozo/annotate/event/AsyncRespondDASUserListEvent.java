// Stand-in for the meeting SDK's AsyncRespondDASUserListEvent: what the whiteboard core reports with onAsyncRespondDASUserList, as one value
package com.belrozo.annotate.event;

import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.List;

public class AsyncRespondDASUserListEvent {
    public final int userId;
    public final int total;
    public final List<AnnotationProtos.AnnoUserInfo> userList;
    public final String inviteUrl;

    public AsyncRespondDASUserListEvent(int userId, int total, List<AnnotationProtos.AnnoUserInfo> userList, String inviteUrl) {
        this.userId = userId;
        this.total = total;
        this.userList = userList;
        this.inviteUrl = inviteUrl;
    }
}

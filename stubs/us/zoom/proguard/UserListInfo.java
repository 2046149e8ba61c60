// Stand-in for the meeting SDK's UserListInfo: the attendees a meeting change concerns, in one meeting instance
package us.zoom.proguard;

import java.util.ArrayList;
import java.util.List;

public class UserListInfo {
    private final int confInstType;
    private final List<Long> userIds;

    public UserListInfo(int confInstType, List<Long> userIds) {
        this.confInstType = confInstType;
        this.userIds = new ArrayList<>(userIds);
    }

    public int getConfInstType() {
        return confInstType;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    // render-view proxies
    public int getInstType() {
        return confInstType;
    }

    public List<Long> getUserList() {
        return userIds;
    }
}

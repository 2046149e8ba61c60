// Stand-in for the meeting SDK's ConfUserListInfo: the users of one meeting instance a change concerns
package us.zoom.proguard;

import java.util.List;

public class ConfUserListInfo extends UserListInfo {
    public ConfUserListInfo(int confInstType, List<Long> userIds) {
        super(confInstType, userIds);
    }
}

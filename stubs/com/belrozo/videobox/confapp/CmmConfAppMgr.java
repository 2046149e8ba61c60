// Stand-in for the meeting SDK's CmmConfAppMgr: the apps in the meeting and, for each app with real-time access to its content, the meeting users who use it
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class CmmConfAppMgr {
    private final List<ConfAppItemHelper> apps = new ArrayList<>();

    /** A meeting user who uses an app. */
    public static class UserInfo {
        private final CmmUser user;

        public UserInfo(CmmUser user) {
            this.user = user;
        }

        public String getDisplayName() {
            return user.getScreenName();
        }

        public AvatarView.ParamsBuilder getAvatarParamsBuilder() {
            return new AvatarView.ParamsBuilder().setName(user.getScreenName(), user.getJid());
        }
    }

    /** An app, whether it has real-time access to the meeting's content, its icon and its users. */
    public static class ConfAppItemHelper {
        private final ConfAppProtos.ConfAppItem item;
        private final boolean realTime;
        private final List<UserInfo> users = new ArrayList<>();
        private String iconLocalPath;

        public ConfAppItemHelper(ConfAppProtos.ConfAppItem item, boolean realTime) {
            this.item = item;
            this.realTime = realTime;
        }

        public ConfAppProtos.ConfAppItem getConfAppItem() { return item; }
        public List<UserInfo> getUserInfos() { return users; }
        public void setIconLocalPath(String path) { iconLocalPath = path; }

        public AvatarView.ParamsBuilder getAvatarParamsBuilder() {
            return new AvatarView.ParamsBuilder().setName(item.getName(), item.getId()).setPath(iconLocalPath);
        }
    }

    /** The meeting's user starts using the app. */
    public ConfAppItemHelper addApp(ConfAppProtos.ConfAppItem item, boolean realTime, List<CmmUser> users) {
        ConfAppItemHelper helper = new ConfAppItemHelper(item, realTime);
        for (CmmUser u : users) helper.users.add(new UserInfo(u));
        apps.add(helper);
        return helper;
    }

    public void clear() {
        apps.clear();
    }

    public List<ConfAppItemHelper> getConfAppItemHelpers(boolean realTimeOnly) {
        List<ConfAppItemHelper> list = new ArrayList<>();
        for (ConfAppItemHelper h : apps) if (!realTimeOnly || h.realTime) list.add(h);
        return list;
    }
}

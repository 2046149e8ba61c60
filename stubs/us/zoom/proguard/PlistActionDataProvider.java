// Stand-in for the meeting SDK's PlistActionDataProvider: the actions the participant list offers on one user of the stand-in meeting, from that user's state and this device's user's role
package us.zoom.proguard;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;

public class PlistActionDataProvider {
    public static final int ACTION_CHAT = 1, ACTION_MAKE_HOST = 2, ACTION_LOWER_HAND = 3, ACTION_RENAME = 4;

    /** Empty when the user is not in the meeting. */
    public static ArrayList<ActionSheetItem> getActionItems(int instType, long userId, long sessionId, boolean largeGroup) {
        ArrayList<ActionSheetItem> items = new ArrayList<>();
        ConfInst inst = ConfInstManager.getInstance().getConfInst(instType);
        CmmUser user = inst.getUserById(userId), me = inst.getMyself();
        if (user == null || me == null) return items;
        boolean isMe = user.getNodeId() == me.getNodeId(), iHost = me.isHost();
        if (!isMe) items.add(new ActionSheetItem(ACTION_CHAT, "Chat"));
        if (iHost && !user.isHost()) items.add(new ActionSheetItem(ACTION_MAKE_HOST, "Make Host"));
        if (user.getRaiseHandState() && (isMe || iHost)) items.add(new ActionSheetItem(ACTION_LOWER_HAND, "Lower Hand"));
        if (isMe || iHost) items.add(new ActionSheetItem(ACTION_RENAME, "Rename"));
        return items;
    }
}

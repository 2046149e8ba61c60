// Stand-in for the meeting SDK's meeting service: answers from the stand-in's meeting (its users and breakout rooms)
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.List;

import us.zoom.module.api.meeting.IZmMeetingService;

public class ZmMeetingServiceImpl implements IZmMeetingService {
    private CmmUser myself() {
        return ConfInstManager.getInstance().getUserList().getMyself();
    }

    @Override
    public String getHostScreenName() {
        CmmUserList list = ConfInstManager.getInstance().getUserList();
        for (CmmUser u : list.getAllUsers()) if (u.isHost()) return u.getScreenName();
        return "";
    }

    @Override
    public String getJoinBOBid() {
        BOObject bo = ZmBOMgr.getInstance().getMyBOMeeting(1);
        return bo == null ? null : bo.getBID();
    }

    @Override
    public String getMasterScreenName(long userId) {
        CmmUser u = ConfInstManager.getInstance().getUserList().getUserById(userId);
        return u == null ? "" : u.getScreenName();
    }

    @Override public boolean isBOModerator() { return isHostCohost(); }
    @Override public boolean isBOWaitUserAdded(List<String> oldList, List<String> newList) { return !oldList.containsAll(newList); }
    @Override public boolean isBOWaitUserCountChanged(List<String> oldList, List<String> addList, List<String> removeList) { return !addList.isEmpty() || !removeList.isEmpty(); }
    @Override public boolean isDisplayAsHostCoHost() { return isHostCohost(); }
    @Override public boolean isHost() { return myself() != null && myself().isHost(); }
    @Override public boolean isHostCohost() { return myself() != null && (myself().isHost() || myself().isCoHost()); }
    @Override public boolean isInSilentMode() { return myself() != null && myself().inSilentMode(); }
    @Override public boolean isWaitingNFNeedShow() { return false; }
    @Override public boolean needPromptStopShareWhenSwitchRoom() { return false; }
    @Override public boolean needPromptViewBOActDisclaimer() { return false; }
    @Override public void showBOActDisclaimerDialog(FragmentManager fragmentManager) { }
    @Override public void showWaitingRoomNotification() { }

    @Override
    public void loadImage(us.zoom.module.data.model.ImageLoadParam param) {
        ModuleServiceManager.getInstance().getService(IZmMeetingService.class).loadImage(param);
    }
}

// Stand-in for the meeting SDK's ConfStatus: the status of one meeting instance (who this device's user is, data encryption)
package us.zoom.proguard;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;

public class ConfStatus implements com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus {
    private final ConfInst inst;

    public ConfStatus(ConfInst inst) {
        this.inst = inst;
    }

    public boolean isMyself(long userId) {
        CmmUser me = inst.getMyself();
        return me != null && me.getNodeId() == userId;
    }

    /** The stand-in sends no unencrypted data. */
    /** No immersive scene in the stand-in meeting. */
    public boolean isImmerseModeOn() {
        return false;
    }

    public boolean hasUnencryptedData() {
        return false;
    }

    // the status the recording row reads
    @Override public boolean isViewOnlyMeeting() { return inst.isViewOnlyMeeting(); }
    @Override public boolean isCMRInConnecting() { return inst.isCMRInConnecting(); }

    // render-view proxies: one user, named in either instance (the stand-in's users keep one id)
    public boolean isSameUser(int instType1, long userId1, int instType2, long userId2) {
        return userId1 == userId2;
    }

    @Override public String getLiveChannelsName(int channelIndex) { return inst.getLiveChannelsName(channelIndex); }
    @Override public boolean isConfConnected() { return inst.isConfConnected(); }
}

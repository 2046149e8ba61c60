// Stand-in for the meeting SDK's ConfInstManager: the native core's meeting instances: the default meeting (type 1) and the current one
package com.belrozo.videobox.conference.module.confinst;

import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;

public class ConfInstManager {
    private static final ConfInstManager instance = new ConfInstManager();
    private final ConfInst defaultConfInst = new ConfInst(1);
    private ConfInst currentConfInst = defaultConfInst;

    public static ConfInstManager getInstance() {
        return instance;
    }

    public ConfInst getDefaultConfInst() {
        return defaultConfInst;
    }

    public ConfInst getCurrentConfInst() {
        return currentConfInst;
    }

    public ConfInst getConfInst() {
        return currentConfInst;
    }

    public ConfInst getConfInst(int type) {
        return currentConfInst.getConfinstType() == type ? currentConfInst : defaultConfInst;
    }

    public ConfInst getConfMgr() {
        return currentConfInst;
    }

    public IDefaultConfContext getDefaultConfContext() {
        return defaultConfInst;
    }

    public IDefaultConfContext getConfContext() {
        return currentConfInst;
    }

    public CmmUserList getUserList() {
        return currentConfInst.getUserList();
    }

    public com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus getConfStatusObj() {
        return currentConfInst;
    }

    // conference screen
    public us.zoom.proguard.ConfStatus getConfStatus() {
        return new us.zoom.proguard.ConfStatus(currentConfInst);
    }

    public us.zoom.proguard.ConfStatus getConfStatus(int type) {
        return new us.zoom.proguard.ConfStatus(getConfInst(type));
    }

    // render-view proxies: this device's user waits on hold
    public boolean isSilentMode() {
        com.belrozo.videobox.confapp.CmmUser me = getDefaultConfInst().getMyself();
        return me != null && me.inSilentMode();
    }

    // the conference screen's sessions
    public com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus getDefaultConfStatus() {
        return defaultConfInst;
    }

    // the PiP user model: the meeting's user counts come from its user list
    public com.belrozo.videobox.confapp.CmmUserList getUserStatistics() {
        return currentConfInst.getUserList();
    }

    // the join-confirm proxy
    private final ConfController confController = new ConfController();

    public ConfController getConfController() {
        return confController;
    }

    // the dynamic content container
    public com.belrozo.videobox.confapp.ShareSessionMgr getShareSessionMgr() {
        return getConfInst().getShareObj();
    }

    // the PiP video model
    /** The instance the gallery wall shows: the current one. */
    public ConfInst getWallViewConfInst() { return currentConfInst; }
}

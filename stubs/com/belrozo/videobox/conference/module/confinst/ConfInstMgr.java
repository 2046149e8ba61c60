// Stand-in for the meeting SDK's ConfInstMgr: the older name of the meeting instances' manager: the same instances
package com.belrozo.videobox.conference.module.confinst;

public class ConfInstMgr {
    private static final ConfInstMgr instance = new ConfInstMgr();

    public static ConfInstMgr getInstance() {
        return instance;
    }

    public ConfInst getDefaultConfInst() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    public ConfInst getCurrentConfInst() {
        return ConfInstManager.getInstance().getCurrentConfInst();
    }

    // the dialog proxy
    public com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext getDefaultConfContext() {
        return getDefaultConfInst();
    }

    public com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus getDefaultConfStatus() {
        return getDefaultConfInst();
    }

    public ConfInst getDefaultConfApp() {
        return getDefaultConfInst();
    }
}

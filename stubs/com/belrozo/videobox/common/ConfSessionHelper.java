// Stand-in for the meeting SDK's ConfSessionHelper: the meeting session's data; present once the meeting is connected
package com.belrozo.videobox.common;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public final class ConfSessionHelper {
    private ConfSessionHelper() {
    }

    public static IDefaultConfContext getConfContextData() {
        IDefaultConfContext c = ConfInstManager.getInstance().getConfContext();
        return c != null && c.isConfConnected() ? c : null;
    }
}

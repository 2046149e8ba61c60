// Stand-in for the meeting SDK's IConfInst: one meeting instance of the native core (the main meeting, a breakout room, ...)
package com.belrozo.videobox.conference.jni.confinst;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

public interface IConfInst {
    int getConfinstType();

    CmmUserList getUserList();

    CmmUser getMyself();

    CmmUser getUserById(long userId);

    VideoSessionMgr getVideoObj();

    ShareSessionMgr getShareObj();

    boolean isConfConnected();
}

// Stand-in for the meeting SDK's file forwarding (as the files tab names it, VideoPlayerBinding): sends a copy of a chat's file to each
// chosen chat, as a new message from the signed-in user
package com.belrozo.videobox.view.mm;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;

public final class VideoPlayerBinding {
    private VideoPlayerBinding() {
    }

    public static void forwardFiles(FragmentManager fm, ArrayList<String> selectedItems, String fileId, String fromSessionId,
                                    String message, Fragment fragment, int requestCode) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        MMZoomFile file = PTApp.getInstance().getZoomFileContentMgr().getFileWithWebFileID(fileId);
        if (file == null || messenger.getMyself() == null) return;
        for (String sessionId : selectedItems) {
            ZoomChatSession session = messenger.getSessionById(sessionId);
            if (session == null) continue;
            session.getMessages().add(new ZoomMessage("fwd-" + file.getWebID() + "-" + sessionId, messenger.getMyself().getJid(),
                    System.currentTimeMillis() / 1000, 10, null).addFile(new MMZoomFile(file.getFileName(), file.getFileType())));
        }
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }
}

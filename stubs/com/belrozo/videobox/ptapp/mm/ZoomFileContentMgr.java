// Stand-in for the meeting SDK's ZoomFileContentMgr: the messenger's files (native in the SDK): finds a file of the chats by its web id, deletes one
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.mm.MMZoomFile;

public class ZoomFileContentMgr {
    /** The file with that web id in any chat, or null. */
    public MMZoomFile getFileWithWebFileID(String webFileId) {
        for (ZoomChatSession session : PTApp.getInstance().getZoomMessenger().getSessions().values()) {
            for (ZoomMessage m : session.getMessages()) {
                for (MMZoomFile file : m.getAllMMZoomFiles()) {
                    if (file.getWebID().equals(webFileId)) return file;
                }
            }
        }
        return null;
    }

    /** Frees a file object the manager handed out (nothing is held here). */
    public void destroyFileObject(MMZoomFile file) {
    }

    /** Removes the file from the chat's messages; false when the chat does not hold it. */
    public boolean deleteFile(String webFileId, String sessionId) {
        ZoomChatSession session = PTApp.getInstance().getZoomMessenger().getSessionById(sessionId);
        if (session == null) return false;
        for (ZoomMessage m : session.getMessages()) {
            if (m.getAllMMZoomFiles().removeIf(file -> file.getWebID().equals(webFileId))) return true;
        }
        return false;
    }
}

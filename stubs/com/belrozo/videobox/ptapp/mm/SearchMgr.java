// Stand-in for the meeting SDK's SearchMgr: the messenger's search (on the server in the SDK). A file search looks through the
// files of the messenger's chats (ZoomMessenger) by name, chat, sender, time and type (2 images, 7 whiteboards), newest first
// (sort type 2: by name), and answers a moment later through IMCallbackUI.
// It has no folders and no starred files; channel types are not told apart.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchMgr {
    private int requests;

    /** Starts a file search; answers its request id. */
    public String searchFilesContent(IMProtos.FileSearchFilter filter) {
        final String requestId = "file-search-" + (++requests);
        final IMProtos.FileFilterSearchResults results = new IMProtos.FileFilterSearchResults(find(filter));
        new Handler(Looper.getMainLooper()).post(() -> IMCallbackUI.getInstance().Indicate_SearchFileResponse(requestId, 0, results));
        return requestId;
    }

    private static List<IMProtos.FileFilterSearchResult> find(IMProtos.FileSearchFilter f) {
        List<IMProtos.FileFilterSearchResult> found = new ArrayList<>();
        if (f.getResourceType() != 0 || f.getIsStarred()) {
            return found;
        }
        String word = f.getKeyWord().toLowerCase(Locale.ROOT);
        for (ZoomChatSession session : PTApp.getInstance().getZoomMessenger().getSessions().values()) {
            if (!f.getSessionId().isEmpty() && !f.getSessionId().equals(session.getSessionId())) continue;
            if (f.getOnlyP2P() && (session.isGroup() || !f.getSenderJid().equals(session.getSessionId()))) continue;
            for (ZoomMessage m : session.getMessages()) {
                if (!f.getSendbyId().isEmpty() && !f.getSendbyId().equals(m.getSenderID())) continue;
                if (f.getStartTime() > 0 && m.getServerSideTime() < f.getStartTime()) continue;
                if (f.getEndTime() > 0 && m.getServerSideTime() > f.getEndTime()) continue;
                for (MMZoomFile file : m.getAllMMZoomFiles()) {
                    if (f.getFileType() == 2 && !com.belrozo.videobox.util.FileTypeUtil.isImage(file.getFileType())) continue; // images
                    if (f.getFileType() == 7 && !file.isWhiteboardPreview()) continue; // whiteboards
                    if (file.getFileName().toLowerCase(Locale.ROOT).contains(word)) {
                        found.add(new IMProtos.FileFilterSearchResult(file.getWebID(), file.getFileName(), session.getSessionId(), m.getSenderID(), m.getServerSideTime()));
                    }
                }
            }
        }
        found.sort(f.getSortType() == 2 ? (a, b) -> a.getFileName().compareToIgnoreCase(b.getFileName()) // by name
                : (a, b) -> Long.compare(b.getTimeStamp(), a.getTimeStamp()));
        return found.size() > f.getPageSize() && f.getPageSize() > 0 ? found.subList(0, f.getPageSize()) : found;
    }
}

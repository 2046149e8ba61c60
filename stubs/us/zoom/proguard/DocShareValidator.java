// Stand-in for the meeting SDK's DocShareValidator: the meeting's cloud documents on the dashboard: lists them, checks that they may be shared, and opens one as the meeting's shared document
package us.zoom.proguard;


import com.belrozo.videobox.confapp.CmmCloudDocumentEventSinkUI;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

public final class DocShareValidator {
    /** A document on the dashboard: status 1 while the meeting shows it. */
    public static class CloudDoc extends ConfAppProtos.CloudDocumentItem {
        public final String id, name;
        public int status;

        public CloudDoc(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final List<CloudDoc> docs = new ArrayList<>();

    private static boolean legalNotice, legalNoticeConfirmed;

    private DocShareValidator() {
    }

    /** Whether the meeting shows a legal notice for its shared documents (set by its account). */
    public static void setLegalNotice(boolean on) {
        legalNotice = on;
    }

    /** The notice's title and text; 0s when the meeting has none. */
    public static int[] getLegalNoticeResIds() {
        return legalNotice ? new int[]{us.zoom.videomeetings.R.string.zm_legal_notice_question_cloud_document,
                us.zoom.videomeetings.R.string.zm_legal_notice_cloud_document} : new int[]{0, 0};
    }

    public static boolean isLegalNoticeConfirmed() {
        return legalNoticeConfirmed;
    }

    public static void setLegalNoticeConfirmed(boolean confirmed) {
        legalNoticeConfirmed = confirmed;
    }

    public static void addDocument(String id, String name) {
        docs.add(new CloudDoc(id, name));
    }

    public static void clearDocuments() {
        docs.clear();
    }

    /** The meeting's native core answers through its cloud document event sink (DASHBOARD_LIST): 0 and the documents' ids, or 1 and none when it is not connected. */
    public static void requestDashboardList() {
        boolean connected = inst().isConfConnected();
        List<String> ids = new ArrayList<>();
        if (connected) for (CloudDoc d : docs) ids.add(d.id);
        CmmCloudDocumentEventSinkUI.getInstance().sinkSearchCloudWhiteboard("dashboard", connected ? 0 : 1,
                new ConfAppProtos.CloudDocumentSearchResultItem(ids.size(), 1, ids.size(), ids).toByteArray());
    }

    public static CloudDoc findDoc(String docId) {
        for (CloudDoc d : docs) if (d.id.equals(docId)) return d;
        return null;
    }

    /** The meeting no longer shows a document. */
    public static void onStopShare() {
        for (CloudDoc d : docs) d.status = 0;
    }

    /** A shared document fills the main scene. */
    public static boolean isSpecialMainScene() {
        return CloudDocumentHelper.getActiveDocId() != null;
    }

    /** Documents are shared as whiteboards are opened. */
    public static boolean canShareDashboard() {
        return CloudDocumentHelper.canOpenWhiteboard();
    }

    public static boolean shareDoc(String docId, int shareType, boolean allowAccessAfterMeeting) {
        CloudDoc doc = findDoc(docId);
        if (doc == null || !inst().isConfConnected()) return false;
        open(doc, shareType);
        return true;
    }

    /** Shares a new, empty document. */
    public static boolean shareDefaultDoc(String docId, int shareType, boolean allowAccessAfterMeeting) {
        if (!inst().isConfConnected()) return false;
        CloudDocumentHelper.newWhiteboard("", shareType, inst().isWebinar());
        CloudDoc doc = new CloudDoc(CloudDocumentHelper.getActiveDocId(), "Untitled document");
        docs.add(doc);
        open(doc, shareType);
        return true;
    }

    private static void open(CloudDoc doc, int shareType) {
        CloudDocumentHelper.openWhiteboard(doc.id, shareType, inst().isWebinar());
        for (CloudDoc d : docs) d.status = d == doc ? 1 : 0;
        // the engine reports the document's new status through its cloud document event sink
        CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged(doc.id, 1);
        post(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, true);
    }

    private static <T> void post(ZmConfUICmdType type, T data) {
        ConfUIHandlerRegistry.post(new ConfUICmd<>(new ConfUICmdKey(type), data));
    }

    private static ConfInst inst() {
        return ConfInstManager.getInstance().getDefaultConfInst();
    }
}

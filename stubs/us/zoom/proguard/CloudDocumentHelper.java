// Stand-in for the meeting SDK's CloudDocumentHelper: the meeting's cloud documents (whiteboards): which is open, which waits, the last error; opening one makes it the active one
package us.zoom.proguard;

import android.app.Activity;

import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

public final class CloudDocumentHelper {
    private static String activeDocId, pendingDocId;
    private static int lastError;
    private static boolean canOpen = true;
    private static boolean started;
    private static int newCount;

    private CloudDocumentHelper() {
    }

    public static String getActiveDocId() { return activeDocId; }
    public static String getPendingDocId() { return pendingDocId; }
    public static void setPendingDocId(String docId) { pendingDocId = docId; }
    public static int getLastError() { return lastError; }
    public static void setLastError(int error) { lastError = error; }
    public static boolean canOpenWhiteboard() { return canOpen; }
    public static void setCanOpenWhiteboard(boolean can) { canOpen = can; }
    public static boolean isStarted() { return started; }

    public static void newWhiteboard(String name, int privilege, boolean isWebinar) {
        activeDocId = "wb-new-" + (++newCount);
        pendingDocId = null;
        lastError = 0;
    }

    public static void openWhiteboard(String docId, int privilege, boolean isWebinar) {
        activeDocId = docId;
        if (docId != null && docId.equals(pendingDocId)) pendingDocId = null;
        lastError = 0;
    }

    /** Goes back to the active whiteboard (nothing else is left open). */
    public static void restoreActiveDoc() {
        pendingDocId = null;
    }

    public static void exitCloudDocument(boolean keep) {
        activeDocId = null;
        pendingDocId = null;
        started = false;
    }

    /** The whiteboard view starts: its view model receives the whiteboard's events. */
    public static boolean startCloudDocument(AnnoViewMgr annoViewMgr, ZmAnnoViewModel viewModel, ZmAnnoListener listener,
                                             int left, int top, int width, int height) {
        if (activeDocId == null) return false;
        ZmAnnotationMgr.getInstance().setViewModel(viewModel);
        started = true;
        if (listener != null) listener.onAnnoStarted();
        return true;
    }

    public static boolean needCheckVideoState() { return true; }
    public static void onCloudDocumentStarted() { }
    public static void stopCloudDocument() { started = false; }
    public static void clearCloudDocumentState() { activeDocId = null; }
    public static void releaseCloudDocument() { started = false; }
    public static void onViewDetached(Activity activity) { }
}

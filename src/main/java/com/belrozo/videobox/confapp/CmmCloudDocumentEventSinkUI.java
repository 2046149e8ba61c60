/*
 * Turns cloud document notifications into ConfMessage objects with key type 1 and sends them
 * through ConfControllerMgr. A lazily created singleton owns a native handle from nativeInit. The
 * handle stays 0 if that call throws, and both getInstance and initialize retry it, while finalize
 * releases any nonzero handle. The notify methods that dispatch wrap their work in a catch that
 * forwards any Throwable to the default uncaught exception handler instead of the caller.
 * sinkSearchCloudWhiteboard parses a protobuf search result, resolves each listed ID through the
 * conference's CmmCloudDocumentMgr, and dispatches the documents found together with the error
 * code.
 */
package com.belrozo.videobox.confapp;

import android.util.Pair;

import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfControllerMgr;

import java.util.ArrayList;

import us.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfMessage;
import us.zoom.proguard.ConfMessageKey;
import us.zoom.proguard.DocShareValidator;

public class CmmCloudDocumentEventSinkUI {
    private static final String TAG = "CmmCloudDocumentEventSinkUI";
    private static CmmCloudDocumentEventSinkUI instance;

    /**
     * 0 means not initialized. finalize passes any nonzero value to nativeUninit.
     */
    private long mNativeHandle;

    private CmmCloudDocumentEventSinkUI() {
        mNativeHandle = 0;
        init();
    }

    /**
     * get an instance object of CmmCloudDocumentEventSinkUI.
     */
    public synchronized static CmmCloudDocumentEventSinkUI getInstance() {
        // synchronized makes concurrent getInstance callers share one instance and keeps them from
        // running the creation-and-retry step at the same time.
        if (instance == null)
            instance = new CmmCloudDocumentEventSinkUI();
        if (!instance.initialized())
            instance.init();
        return instance;
    }

    private void init() {
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, e, "init EventSinkUI failed");
        }
    }

    private boolean initialized() {
        return mNativeHandle != 0;
    }

    private native long nativeInit();

    private native void nativeUninit(long handle);

    @Override
    protected void finalize() throws Throwable {
        // Native cleanup is skipped when init never produced a handle.
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    protected long getNativeHandle() {
        return mNativeHandle;
    }

    public void initialize() {
        ZMLog.i(TAG, "initialize");
        // Native init runs only while the handle is still 0, and the returned handle is stored.
        if (!initialized()) {
            init();
        }
    }

    /**
     * should be callback when cloud document active source changed
     */
    public void notifyActiveSourceChanged(String docId, long nShareSenderUserId) {
        ZMLog.i(TAG, "notifyActiveSourceChanged, docId=%s,nShareSender=%d",
                docId,
                nShareSenderUserId);
        try {
            // The payload is a DocActiveSourceInfo holding the doc ID and sender ID. How it is
            // handled is up to whatever ConfControllerMgr dispatches it to.
            ConfMessage doRunTask = new ConfMessage(
                    new ConfMessageKey(1, ZmConfNativeMsgType.CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED),
                    new ConfModuleHolder.DocActiveSourceInfo(docId, nShareSenderUserId));

            ConfControllerMgr.getInstance().dispatch(doRunTask);
        } catch (Throwable e){
            // Errors go to the default uncaught exception handler rather than escaping this
            // callback, so that handler decides what happens next.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
        }
    }

    /**
     * should be callback on document status changed
     */
    public void notifyDocumentStatusChanged(String docId, int status) {
        ZMLog.i(TAG, "notifyDocumentStatusChanged, docId=%s,status=%d",
                docId,
                status);
        try {
            // The payload is a Pair of doc ID and status, with status boxed to Integer. Receivers
            // must read the second element as an Integer.
            ConfMessage doRunTask = new ConfMessage(new ConfMessageKey(1, ZmConfNativeMsgType.DASHBOARD_UPDATE_DOC_STATUS),
                    new android.util.Pair<>(docId, status));

            ConfControllerMgr.getInstance().dispatch(doRunTask);
        } catch (Throwable e){
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
        }
    }

    /**
     * should be callback on cloud document presenter changed
     */
    public void notifyPresenterChanged(String docId, long newPresenterNodeId) {
        ZMLog.i(TAG, "notifyPresenterChanged, docId=%s,nShareSender=%d",
                docId,
                newPresenterNodeId);
        try {
            ConfMessage doRunTask = new ConfMessage(
                    new ConfMessageKey(1, ZmConfNativeMsgType.CLOUD_DOCUMENT_ON_PRESENTER_CHANGED),
                    new android.util.Pair<>(docId, newPresenterNodeId));

            ConfControllerMgr.getInstance().dispatch(doRunTask);
        } catch (Throwable e){
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
        }
    }

    /**
     * Only logs; nothing is dispatched for role changes.
     */
    public void notifyShareRoleChanged(String docId, int role) {
        ZMLog.i(TAG, "notifyShareRoleChanged, docId=%s,role=%d",
                docId,
                role);

    }

    /**
     * Only logs; no message is dispatched when sharing starts.
     */
    public void notifyStartShare() {
        ZMLog.i(TAG, "notifyStartShare");

    }

    public void notifyStopShare() {
        ZMLog.i(TAG, "notifyStopShare");
        // Unlike the other share callbacks, this one calls DocShareValidator directly instead of
        // dispatching a ConfMessage, and it has no try/catch.
        DocShareValidator.onStopShare();
    }

    /**
     * search cloud whiteboard list
     */
    public void sinkSearchCloudWhiteboard(String strRequestId, int errorCode,
            byte[] whiteboardList) {
        ZMLog.i(TAG, "sinkSearchCloudWhiteboard, reqId=" + strRequestId + ";result=" + errorCode);
        // A null list returns before parsing, so no DASHBOARD_LIST message is sent and errorCode
        // is only logged.
        if (whiteboardList == null) {
            return;
        }

        try {
            ArrayList<ConfAppProtos.CloudDocumentItem> shareList = new ArrayList<>();
            ConfAppProtos.CloudDocumentSearchResultItem resultItem;
            try {
                resultItem = ConfAppProtos.CloudDocumentSearchResultItem.parseFrom(whiteboardList);
                if (resultItem == null) {
                    return;
                }
            } catch (InvalidProtocolBufferException e) {
                // Malformed bytes also return without dispatching anything.
                return;
            }

            ZMLog.i(TAG,
                    "sinkSearchCloudWhiteboard, pageSize=%d, pageNum=%d, totalRecords=%d",
                    resultItem.getPageSize(),
                    resultItem.getPageNumber(),
                    resultItem.getTotalRecords());

            CmmCloudDocumentMgr cloudDocMgr =
                    ConfInstManager.getInstance().getConfContext().getCloudDocumentMgr();
            if (cloudDocMgr == null) {
                // Without a document manager, no dispatch happens.
                return;
            }

            // IDs the manager cannot resolve are dropped. For example, three IDs with one unknown
            // give a two-item list, kept in search-result order.
            for (String sId : resultItem.getDocListList()) {
                ConfAppProtos.CloudDocumentItem documentItem = cloudDocMgr.findCloudDocument(sId);
                if (documentItem != null) {
                    shareList.add(documentItem);
                }
            }

            // This is sent even when shareList is empty, with errorCode as the first element of
            // the Pair and the list as the second.
            ConfMessage doRunTask = new ConfMessage(new ConfMessageKey(1, ZmConfNativeMsgType.DASHBOARD_LIST),
                    new android.util.Pair<>(errorCode, shareList));

            ConfControllerMgr.getInstance().dispatch(doRunTask);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}

/*
 * Shows the dashboard dialog and keeps it in step with conference UI commands. initUIHandler
 * creates or retargets one DashboardUiHandler and registers it for the three command types in
 * dashboardCmds under the Dialog session type; onDestroyView removes that same registration. The
 * handler reaches the fragment through a reference it checks on each command, turns a
 * document-list result into onDocListLoaded or onDocListError followed by refreshView, forwards
 * status updates to updateDocStatus and dismisses the dialog on a cloud-document UI change. The
 * static showDashboard and dismissDashboard find the dialog by the class name used as its tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.ConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUIHandlerRegistry;

/**
 * 展示控制台界面
 */
public class DashboardFragment extends BaseConfDialog {

    private static final String TAG = DashboardFragment.class.getName();

    /**
     * Shared by all instances and filled once in the static block; the same set is passed to both
     * add and remove so the registrations match.
     */
    private static final HashSet<ZmConfUICmdType> dashboardCmds = new HashSet<>();

    private DashboardUiHandler uiHandler;

    static {
        dashboardCmds.add(ZmConfUICmdType.DASHBOARD_LIST);
        dashboardCmds.add(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED);
        dashboardCmds.add(ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS);
    }

    @Override
    protected void initUIHandler() {
        // The handler is kept across view recreations; setTarget points the existing one at this
        // fragment again.
        if (uiHandler == null) {
            uiHandler = new DashboardUiHandler(this);
        } else {
            uiHandler.setTarget(this);
        }

        ConfUIHandlerRegistry.addConfUIListener(this, ZmUISessionType.Dialog, uiHandler, dashboardCmds);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (uiHandler != null) {
            // uiHandler is non-null only after initUIHandler has run, so nothing is removed if it
            // never registered.
            ConfUIHandlerRegistry.removeConfUIListener(this, ZmUISessionType.Dialog, uiHandler, dashboardCmds);
        }
    }

    @Override
    protected void showSharePreview(String fileId, String sharedDocInfo) {
        // Opens the preview through the parent fragment manager, passing the file id and document
        // info on unchanged.
        DashboardSharePreviewFragment.showPreview(getParentFragmentManager(), fileId, sharedDocInfo);
    }

    private static class DashboardUiHandler extends ConfUIExternalHandler<DashboardFragment> {

        private static final String TAG = "MyWeakConfUIExternalHandler in ZmDashboardFragment";

        public DashboardUiHandler(DashboardFragment target) {
            super(target);
        }

        @Override
        public <T> boolean handleUICommand(ConfUICmd<T> cmd) {
            ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", cmd.toString());
            // The reference or the fragment it holds may be missing, and a detached fragment has
            // no context; any of these leaves the command unhandled.
            if (mRef == null) {
                return false;
            }

            DashboardFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }

            Context context = fragment.getContext();
            if (context == null) {
                return false;
            }

            ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
            T data = cmd.getData();
            if (cmdType == ZmConfUICmdType.DASHBOARD_LIST) {
                // DASHBOARD_LIST data is a Pair of an Integer result and a list: result 0 loads
                // the list, any other code such as 3 goes to onDocListError(3), and the view is
                // refreshed in both cases.
                if (data instanceof Pair) {
                    Pair pair = (Pair) data;
                    int result = (Integer) pair.first;
                    List cloudFileInfoList = (List) pair.second;
                    if (result == 0) {
                        fragment.onDocListLoaded(cloudFileInfoList);
                    } else {
                        fragment.onDocListError(result);
                    }
                    fragment.refreshView();
                    return true;
                }
            } else if (cmdType == ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED) {
                // Only a Boolean payload closes the dialog; its value is not read, and the method
                // returns false afterwards.
                if (data instanceof Boolean) {
                    ZMLog.d(TAG, "CLOUD_DOCUMENT_UI_CHANGED");
                    fragment.dismiss();
                }
            } else if (cmdType == ZmConfUICmdType.DASHBOARD_UPDATE_DOC_STATUS) {
                if (data instanceof Pair) {
                    // The payload is cast to a Pair of String and Integer whose two parts go
                    // straight to updateDocStatus.
                    Pair<String, Integer> pair = (Pair<String, Integer>) data;
                    fragment.updateDocStatus(pair.first, pair.second);
                    return true;
                }
            }
            // Unmatched command types and payloads of other types fall through to false.
            return false;
        }
    }

    /**
     * 关闭控制台界面
     */
    public static boolean dismissDashboard(FragmentManager manager) {
        // Returns whatever the shared dismiss helper reports for this tag.
        return ZMDialogFragment.dismiss(manager, TAG);
    }

    /**
     * 显示控制台界面
     */
    public static void showDashboard(FragmentManager manager) {
        Bundle args = new Bundle();
        // A new instance is created only when shouldShow allows it for this tag; showNow adds it
        // at once, so a lookup by TAG right after finds it.
        if (ZMDialogFragment.shouldShow(manager, TAG, args)) {
            DashboardFragment fragment = new DashboardFragment();
            fragment.setArguments(args);
            fragment.showNow(manager, TAG);
        }
    }

}

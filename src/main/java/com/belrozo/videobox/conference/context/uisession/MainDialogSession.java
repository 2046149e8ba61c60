/*
 * Shows the conference's dialogs in response to UI commands and to inner messages sent within the
 * app. Both entry points filter by type, then either show a dialog directly or queue an
 * EventAction on the activity's task manager, whose callback checks that the target is a
 * ZMActivity before using it. Alert dialogs and dialog fragments are tracked per type in the base
 * class maps, and each tracked show path first removes and dismisses any earlier dialog of that
 * type, keeping at most one per type. The type sets are registered in onActivityCreate and
 * unregistered in onActivityDestroy, and most handlers return early or report false when no
 * activity is attached.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;
import com.belrozo.videobox.conference.context.ActivityUISession;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.dialog.LiveStreamDialog;
import com.belrozo.videobox.dialog.MultiVanityUrlsDialog;
import com.belrozo.videobox.dialog.NdiBroadcastStatusDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.VerifyMeetingInfoDialog;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.LanguageInterpretationDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.AlertDialogRequest;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.JoinLeaveBackstageResult;
import us.zoom.proguard.RecordControlDialog;
import us.zoom.videomeetings.R;

public class MainDialogSession extends DialogSessionBase {
    private static final String TAG = "ZmConfMainDialogSession";

    /**
     * Adds this session's command and message types after the base constructor has seeded the two
     * dialog messages, so both sets are complete before onActivityCreate registers them.
     */
    public MainDialogSession(@NonNull ConfUICmdManager uiCmdManager,
            @NonNull ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);

        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);

        innerMsgTypes.add(ZmConfInnerMsgType.MODE_VIEW_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE);
    }


    /**
     * Takes the tracked alert of this type out of the map and dismisses it only if it is still on
     * screen; the entry is dropped even when the dialog had already closed, and a missing entry
     * does nothing.
     */
    private void dismissAlertDialog(@NonNull ZmAlertDialogType type) {
        ZMAlertDialog alertDialog = alertDialogs.remove(type);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Replaces any alert of the request's type: the old one is removed and dismissed if showing,
     * then a new dialog is built from the request's builder, shown, and stored under the same
     * type, so a second request of one type never leaves two alerts tracked.
     */
    private void showAlertDialog(@NonNull AlertDialogRequest request) {
        ZMAlertDialog alertDialog = alertDialogs.remove(request.getType());
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = request.getBuilder().create();
        alertDialog.show();

        alertDialogs.put(request.getType(), alertDialog);
    }

    /**
     * Shows the recording reminder only while an active activity is attached and MeetingUtils does
     * not report silent mode; any earlier reminder is dismissed first, and the new fragment is
     * stored so the SILENT_VIEW branch of handleInnerMsg can close it.
     */
    private void showRecordingReminderDialog() {
        if (activity == null) {
            return;
        }

        if (!activity.isActive()) {
            return;
        }

        if (MeetingUtils.isInSilentMode()) {
            return;
        }


        ZMDialogFragment reminderFragment = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
        if (reminderFragment != null && reminderFragment.isShowing()) {
            reminderFragment.dismiss();
        }

        reminderFragment = RecordingReminderDialog.newInstance();
        reminderFragment.show(activity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());

        dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, reminderFragment);
    }

    private void showCmrTimeOutMessage() {
        if (activity == null) {
            return;
        }
        // The alert is built inside a queued action, so it is created with the activity the task
        // manager passes in when the action runs; a target that is not a ZMActivity is reported
        // through the exception dump helper instead.
        EventTaskManager taskManager = activity.getNonNullEventTaskManagerOrThrowException();
        taskManager.push("sinkCMRStartTimeOut", new EventAction("sinkCMRStartTimeOut") {
            @Override
            public void run(@NonNull IUIElement target) {
                if (target instanceof ZMActivity) {
                    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder((ZMActivity) target)
                            .setTitle(R.string.zm_record_msg_start_cmr_timeout)
                            .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .setCancelable(true);
                    // Routed through showAlertDialog so a repeated timeout replaces the earlier
                    // CMR_TIMEOUT_MESSAGE alert instead of stacking a second one.
                    showAlertDialog(new AlertDialogRequest(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
                } else {
                    ZmExceptionDumpUtils
                            .throwNullPointException("ZmConfMainDialogSession sinkCMRStartTimeOut");
                }
            }
        });
    }

    /**
     * 展示录制提示框
     */
    private void pushReminderRecording() {
        ZMLog.i(TAG, "sinkReminderRecording");
        if (activity == null) {
            return;
        }
        EventTaskManager taskManager = activity.getNonNullEventTaskManagerOrThrowException();
        // Queued with pushEventLater; when it runs it looks up the Dialog session registered for
        // the target activity and calls showRecordingReminderDialog on that instance rather than
        // on this one, so the dialog follows the activity the action runs for.
        taskManager.pushEventLater("sinkReminderRecording", new EventAction("sinkReminderRecording") {

            @Override
            public void run(@NonNull IUIElement target) {
                if (target instanceof ZMActivity) {
                    ActivityUISession uiSession = UISessionManager.getInstance()
                            .getUISession((ZMActivity) target, ZmUISessionType.Dialog);
                    if (uiSession instanceof MainDialogSession) {
                        ((MainDialogSession) uiSession).showRecordingReminderDialog();
                    } else {
                        ZmExceptionDumpUtils
                                .throwNullPointException("ZmConfMainDialogSession sinkReminderRecording");
                    }
                }
            }
        }, false);
    }

    @Override
    public void onActivityCreate(@NonNull ZMActivity activity, ZmContextGroupSessionType groupSessionType) {
        // Registers this session for its command and message types after the parent setup; a null
        // manager is reported through the exception dump helper rather than skipped without
        // notice.
        super.onActivityCreate(activity, groupSessionType);

        if (uiCmdManager != null) {
            uiCmdManager.addConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }

        if (innerMsgManager != null) {
            innerMsgManager.addConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes");
        }
    }

    @Override
    public void onActivityDestroy(@NonNull ZMActivity activity) {
        // Unregisters the same two sets that onActivityCreate registered, so the sets should keep
        // the same contents between the two calls.
        super.onActivityDestroy(activity);

        if (uiCmdManager != null) {
            uiCmdManager.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }

        if (innerMsgManager != null) {
            innerMsgManager.removeConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes");
        }
    }

    @Override
    public <T> boolean handleInnerMsg(@NonNull ConfInnerMsg<T> cmd) {
        // Dispatches by message type. SHOW_ALERT_DIALOG reports handled even when its data is not
        // an AlertDialogRequest, and types not listed here go to the parent.
        ZMLog.d(getClass().getName(), "handleInnerMsg cmd=%s mActivity=" + activity, cmd.toString());

        ZmConfInnerMsgType cmdType = cmd.getMsgType();
        T data = cmd.getData();

        if (cmdType == ZmConfInnerMsgType.SHOW_ALERT_DIALOG) {
            if (data instanceof AlertDialogRequest) {
                showAlertDialog((AlertDialogRequest) data);
            }
            return true;
        } else if (cmdType == ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT) {

            // Without an active activity the fragment message is reported unhandled, and no
            // earlier fragment is dismissed.
            if (activity == null || !activity.isActive()) {
                return false;
            }

            if (data instanceof ZmDialogFragmentType) {

                ZmDialogFragmentType type = (ZmDialogFragmentType) data;

                ZMDialogFragment fragment = dialogFragments.remove(type);
                if (fragment != null && fragment.isShowing()) {
                    fragment.dismiss();
                }

                // Each known type is shown through its dialog class and stored under its type.
                // LanguageInterpretationDialog is shown but not stored, and an unknown type leaves
                // the earlier fragment dismissed and returns without showing anything.
                if (type == ZmDialogFragmentType.RecordControl) {
                    fragment = RecordControlDialog.show(activity.getSupportFragmentManager());
                } else if (type == ZmDialogFragmentType.LiveStreamDialog) {
                    fragment = LiveStreamDialog.show(activity);
                } else if (type == ZmDialogFragmentType.LanguageInterpretationDialog) {
                    LanguageInterpretationDialog.show(activity);
                    return true;
                } else if (type == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
                    fragment = NdiBroadcastStatusDialog.show(activity);
                } else {
                    return true;
                }

                dialogFragments.put(type, fragment);
            }

            return true;
        } else if (cmdType == ZmConfInnerMsgType.MODE_VIEW_CHANGED) {

            if (data instanceof ZMConfEnumViewMode) {

                ZMConfEnumViewMode viewMode = (ZMConfEnumViewMode) data;

                // Switching to SILENT_VIEW closes and forgets the recording reminder; other view
                // modes leave it as it is.
                if (viewMode == ZMConfEnumViewMode.SILENT_VIEW) {
                    ZMDialogFragment fragment = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                    if (fragment != null && fragment.isShowing()) {
                        fragment.dismiss();
                    }
                }
            }

            return true;
        } else if (cmdType == ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE) {
            // Entering or leaving driver mode closes the tracked bandwidth-limit alert, if there
            // is one.
            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
            return true;
        } else {
            return super.handleInnerMsg(cmd);
        }
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICmd<T> cmd) {
        ZMLog.d(getClass().getName(), "handleUICommand cmd=%s mActivity=" + activity, cmd.toString());

        // Every UI command here needs an attached activity, since the queued actions are pushed on
        // its task manager; without one the command is reported unhandled and is not passed to the
        // parent.
        if (activity == null) {
            return false;
        }

        ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
        T data = cmd.getData();

        if (cmdType == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            // The three join confirmations are queued rather than shown at once, and each reports
            // handled as soon as it is queued, before its dialog exists.
            EventTaskManager taskManager = activity.getNonNullEventTaskManagerOrThrowException();
            taskManager.push("sinkJoinConfVerifyMeetingInfo", new EventAction("sinkJoinConfVerifyMeetingInfo") {
                @Override
                public void run(@NonNull IUIElement target) {
                    VerifyMeetingInfoDialog.show((ZMActivity) target);
                }
            });
            return true;
        } else if (cmdType == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            EventTaskManager taskManager = activity.getNonNullEventTaskManagerOrThrowException();
            taskManager.push("sinkJoinConfConfirmMultiVanityURLs", new EventAction("sinkJoinConfConfirmMultiVanityURLs") {
                @Override
                public void run(@NonNull IUIElement target) {
                    if (target instanceof ZMActivity) {
                        MultiVanityUrlsDialog.show(((ZMActivity) target).getSupportFragmentManager());
                    } else {
                        ZmExceptionDumpUtils
                                .throwNullPointException("ZmConfMainDialogSession JB_CONFIRM_MULTI_VANITY_URLS");
                    }
                }
            });
            return true;
        } else if (cmdType == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            EventTaskManager taskManager = activity.getNonNullEventTaskManagerOrThrowException();
            taskManager.push("sinkJoinConfConfirmUnreliableVanityURL",
                    new EventAction("sinkJoinConfConfirmUnreliableVanityURL") {
                        @Override
                        public void run(@NonNull IUIElement target) {
                            if (target instanceof ZMActivity) {
                                // The unreliable vanity URL dialog needs the join confirmation
                                // info from the default conference context; with no context the
                                // action ends without showing a dialog.
                                IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
                                if (context == null) {
                                    return;
                                }
                                CustomizeInfo customizeInfo = context.getJoinMeetingConfirmInfo();
                                UnreliableVanityUrlDialog.show(((ZMActivity) target).getSupportFragmentManager(),
                                        customizeInfo);
                            } else {
                                ZmExceptionDumpUtils
                                        .throwNullPointException(
                                                "ZmConfMainDialogSession JB_CONFIRM_UNRELIABLE_VANITY_URL");
                            }
                        }
                    });
            return true;
        } else if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof ConfStatusData){
                int statusCmd = ((ConfStatusData) data).getCmd();
                // Status command 90 queues the recording reminder and 49 shows the timeout alert
                // from showCmrTimeOutMessage; any other value, or data that is not ConfStatusData,
                // falls through to the parent handler.
                if (statusCmd == 90) {
                    pushReminderRecording();
                    return true;
                }
                if (statusCmd == 49) {
                    showCmrTimeOutMessage();
                    return true;
                }
            }
        } else if (cmdType == ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT) {
            if (data instanceof JoinLeaveBackstageResult) {
                JoinLeaveBackstageResult result = (JoinLeaveBackstageResult) data;
                // Only a successful leave from backstage, not a join, checks whether the recording
                // disclaimer still has to be shown and, if so, queues the reminder; this branch
                // still passes the command on to the parent.
                if (!result.isJoin() && result.isSuccess()) {
                    RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
                    if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                        pushReminderRecording();
                    }
                }
            }
        }

        return super.handleUICommand(cmd);
    }

    @Override
    public boolean onUserStatusChanged(int cmd, int cmdType, long confStatus, int param) {
        ZMLog.d(getClass().getName(), "onUserStatusChanged cmd=%d userId=%d userAction=%d", cmdType, confStatus, param);
        return super.onUserStatusChanged(cmd, cmdType, confStatus, param);
    }
}

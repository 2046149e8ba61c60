/*
 * Turns conference events into the dialogs, tips and toasts of the in-meeting screen.
 * registerAllObservers hands maps of LiveData observers, keyed by event type or by a numeric
 * command id, to the inherited liveDataBinder and dialogLiveDataBinder. Each observer checks its
 * value and the current activity, then calls one of the private show/dismiss helpers. Those
 * helpers share this object's state: one tracked ZMAlertDialog and one ZMDialogFragment per type,
 * and three cached dialogs (start video, unable to record, host-key progress). A new dialog of a
 * tracked type closes the old one, and a switch to silent view closes several at once.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.conf.RoomCallOutParam;
import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.actionsheet.DeviceTestActionSheet;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conference.helper.ReclaimHostHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.bottomsheet.ZmNewInMeetingVerifyCodeSheet;
import com.belrozo.videobox.conference.ui.dialog.AllowTalkDialog;
import com.belrozo.videobox.conference.ui.dialog.ChangeWebinarRoleDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfReadyDialog;
import com.belrozo.videobox.conference.ui.dialog.HostKeyErrorDialog;
import com.belrozo.videobox.conference.ui.dialog.LiveStreamDialog;
import com.belrozo.videobox.conference.ui.dialog.NewIncomingCallDialog;
import com.belrozo.videobox.conference.ui.dialog.SwitchCallConfDialog;
import com.belrozo.videobox.conference.ui.dialog.TempNoticeDialog;
import com.belrozo.videobox.conference.ui.dialog.TempTipDialog;
import com.belrozo.videobox.conference.ui.tip.RaiseHandTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AudioViewModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.conference.viewmodel.model.SceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.VideoViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.BaseAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.BaseVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.ui.ArchiveErrorInfo;
import com.belrozo.videobox.conference.viewmodel.model.ui.CallRoomFailInfo;
import com.belrozo.videobox.conference.viewmodel.model.ui.NormalMessageTip;
import com.belrozo.videobox.dialog.ArchiveErrorDialog;
import com.belrozo.videobox.dialog.ArchiveReminderDialog;
import com.belrozo.videobox.dialog.CannotStartVideoDialog;
import com.belrozo.videobox.dialog.CannotUnmuteDialog;
import com.belrozo.videobox.dialog.NdiBroadcastStatusDialog;
import com.belrozo.videobox.dialog.PayerReminderDialog;
import com.belrozo.videobox.dialog.RealNameConfirmDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.ShareStartFailedDialog;
import com.belrozo.videobox.dialog.SharePronounsDialog;
import com.belrozo.videobox.dialog.UpgradeFreeMeetingDialog;
import com.belrozo.videobox.dialog.conf.CloseOtherMeetingDialog;
import com.belrozo.videobox.dialog.conf.JoinWebinarDialog;
import com.belrozo.videobox.dialog.conf.LiveTranscriptionRequestDialog;
import com.belrozo.videobox.dialog.conf.RemoteAdminDialog;
import com.belrozo.videobox.dialog.conf.WebinarLoginDialog;
import com.belrozo.videobox.fragment.SimpleMessageDialog;
import com.belrozo.videobox.fragment.UserInfoDialog;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.utils.TraceUtil;
import com.belrozo.videobox.utils.meeting.ConfMeetingUtils;
import com.belrozo.videobox.view.E2eSecurityCodeTip;
import com.belrozo.videobox.view.LanguageInterpretationDialog;
import com.belrozo.videobox.view.MessageTip;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import us.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.proguard.AlertDialogRequest;
import us.zoom.proguard.CmrFullStorageDialog;
import us.zoom.proguard.ConfUserItem;
import us.zoom.proguard.DialogFragmentRequest;
import us.zoom.proguard.FocusModeTip;
import us.zoom.proguard.FreeMeetingAlertDialog;
import us.zoom.proguard.HostBindTelInfo;
import us.zoom.proguard.JoinLeaveBackstageResult;
import us.zoom.proguard.LiveTranscriptionRequest;
import us.zoom.proguard.PtBroadcastMessage;
import us.zoom.proguard.RecordControlDialog;
import us.zoom.proguard.SceneState;
import us.zoom.proguard.ToastTip;
import us.zoom.proguard.ToastTipParam;
import us.zoom.proguard.UpgradeReminderDialog;
import us.zoom.videomeetings.R;

/**
 * Keeps no activity reference of its own: every helper asks getActivity() again and does nothing,
 * or reports and returns, when it is null. The binders used by the register methods are inherited
 * from BaseUiProxy.
 */
public class ConfDialogUiProxy extends BaseUiProxy {
    /**
     * Cached "start my video" prompt. showStartVideoDialog reuses it while it belongs to the
     * current activity. onViewModeChanged clears it when it closes a showing prompt on entering
     * silent view.
     */
    protected ZMAlertDialog startVideoDialog;
    @Nullable
    private ZMAlertDialog unableToRecordDialog;
    @Nullable
    private ProgressDialog progressDialog = null;
    @NonNull
    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();
    @NonNull
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();

    /**
     * 请在这里注册界面上的各个监听器
     */
    @Override
    public void registerAllObservers(@NonNull ZMActivity activity) {
        // The base class registers its own observers first; the seven groups below then add theirs
        // on the same activity, which is both owner and context for every binder call.
        super.registerAllObservers(activity);
        registerCmdObservers(activity);
        registerConfDialogObservers(activity);
        registerToastObservers(activity);
        registerConfListeners(activity);
        registerSceneObservers(activity);
        registerConfLiveData(activity);
        registerConfUiCmds(activity);
    }

    /**
     * for log only
     */
    @Override
    protected String getTag() {
        return "ZmConfDialogUIProxy";
    }

    /**
     * Conference-state observers: local video start, view-mode changes and the request to drop
     * temporary tips.
     */
    private void registerConfLiveData(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfLiveDataType.MY_VIDEO_STARTED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dummy) {
                ZMActivity activity = getActivity();
                // A null value or a missing activity is reported through ZmExceptionDumpUtils and
                // the handler returns without acting. Most observers in this class follow the same
                // pattern.
                if (dummy == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_VIDEO_STARTED");
                    return;
                }
                // On each local video start, hands the activity to the virtual background manager
                // so it can decide whether its forced-background tip applies.
                ZmVirtualBackgroundMgr.getInstance().checkShowForceVBTips(activity, 1);
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(@Nullable ZmConfViewMode viewMode) {
                ZMActivity activity = getActivity();
                if (viewMode == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_CONF_VIEW_MODE_CHANGED");
                    return;
                }
                // Only a change to SILENT_VIEW has an effect; see onViewModeChanged.
                onViewModeChanged(viewMode);
            }
        });
        hashMap.put(ZmConfLiveDataType.DISMISS_TEMP_TIPS, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dummy) {
                ZMActivity activity = getActivity();
                if (dummy == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("DISMISS_TEMP_TIPS");
                    return;
                }
                dismissTempTips();
            }
        });
        // The map is passed whole, so each type is registered once. A second put for the same key
        // above would have replaced the first observer.
        liveDataBinder.addConfLiveDataObservers(activity, activity, hashMap);
    }

    /**
     * Observers for conference UI commands: PT events, audio state, webinar role and registration,
     * backstage results, invitations and phone binding.
     */
    private void registerConfUiCmds(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<PtCommonEventParam>() {
            @Override
            public void onChanged(@Nullable PtCommonEventParam ptCommonEventParam) {
                if (ptCommonEventParam == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                // The parameter carries an event type plus raw bytes; onPtCommonEvent parses the
                // bytes as an invitation.
                onPtCommonEvent(ptCommonEventParam);
            }
        });
        hashMap.put(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer joinAudioType) {
                ZMActivity activity = getActivity();
                if (joinAudioType == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_STATUS_CHANGED");
                    return;
                }
                ConfMeetingUtils.onMyAudioStatusChanged(activity, joinAudioType);
            }
        });
        hashMap.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer prop) {
                if (prop == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_VIEW_ONLY_TALK_CHANGED");
                    return;
                }
                // The value is compared with 30. Exactly 30 shows the allow-talk dialog and any
                // other number dismisses it, e.g. 30 gives show and 31 gives dismiss.
                showAllowTalkDialog(prop == 30);
            }
        });
        hashMap.put(ZmConfUICmdType.JB_WEBINAR_NEED_REGISTER, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean needRegister) {
                if (needRegister == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_WEBINAR_NEED_REGISTER");
                    return;
                }
                // The Boolean goes straight to onWebinarNeedRegister, where false opens the
                // user-info form and true goes on to the login or join checks.
                onWebinarNeedRegister(needRegister);
            }
        });
        hashMap.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT, new Observer<JoinLeaveBackstageResult>() {
            @Override
            public void onChanged(@Nullable JoinLeaveBackstageResult joinLeaveBackStageResultProp) {
                if (joinLeaveBackStageResultProp == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT");
                    return;
                }
                // Reacts only to a successful leave. A failed leave or any join result is ignored.
                // The recording reminder is then shown only if the record manager exists and still
                // wants its disclaimer prompted.
                if (!joinLeaveBackStageResultProp.isJoin() && joinLeaveBackStageResultProp.isSuccess()) {
                    RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
                    if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                        // Goes through showDialogFragment, so the reminder replaces any earlier
                        // tracked one and is itself skipped when prompts are suppressed.
                        showDialogFragment(
                                new DialogFragmentRequest(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, null));
                    }
                }
            }
        });
        hashMap.put(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                FragmentActivity activity = getActivity();
                if (b == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CHANGE_WEBINAR_ROLE_RECEIVE");
                    return;
                }
                // The Boolean only signals the event; its value is not read, and any non-null
                // value opens the role-change dialog.
                ChangeWebinarRoleDialog.show(activity.getSupportFragmentManager());
            }
        });
        hashMap.put(ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                FragmentActivity activity = getActivity();
                if (errorCode == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPGRADE_THIS_FREE_MEETING");
                    return;
                }
                // The error code is passed on unchanged to the upgrade dialog, which decides what
                // to show for it.
                UpgradeFreeMeetingDialog.show(activity.getSupportFragmentManager(), errorCode.intValue());
            }
        });
        hashMap.put(ZmConfUICmdType.PT_INVITATION_SENT, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String phoneNumber) {
                ZMActivity activity = getActivity();
                if (phoneNumber == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_INVITATION_SENT");
                    return;
                }
                // The string is named phoneNumber here but is passed to showInvitationSent, where
                // it fills the "waiting to join" toast text.
                showInvitationSent(phoneNumber);
            }
        });
        hashMap.put(ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION, new Observer<HostBindTelInfo>() {
            @Override
            public void onChanged(@Nullable HostBindTelInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_BIND_TEL_NOTIFICATION");
                    return;
                }
                // onHostBindTelNotification turns this into a tip only when the affected user is
                // the local user.
                onHostBindTelNotification(info);
            }
        });
        liveDataBinder.addConfUICmdObservers(activity, activity, hashMap);
    }

    /**
     * Per-user command observers keyed by numeric command id in a SparseArray, registered through
     * addUserCmdObservers.
     */
    private void registerCmdObservers(@NonNull ZMActivity activity) {
        SparseArray<Observer> hashMap = new SparseArray<>();
        hashMap.put(77, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userName) {
                ZMActivity activity = getActivity();
                if (userName == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_PARTICIPANT_UNMUTE_LATE");
                    return;
                }
                // Builds the message before looking up the view model; if the model is missing, no
                // toast appears at all.
                String toastMsg = activity.getString(R.string.zm_msg_video_xxx_will_start_video_later, userName);
                InterpretationViewModel interpretationModel = (InterpretationViewModel) ConfViewModelMgr.getInstance()
                        .getViewModel(activity, InterpretationViewModel.class.getName());
                if (interpretationModel == null) {
                    return;
                }
                // The vertical offset comes from the interpretation model's toast config, so this
                // toast sits where that config places it.
                ZMToast.show(activity.getApplicationContext(), toastMsg, 1, null, 0,
                        interpretationModel.getToastConfig().getYOffset());
            }
        });
        hashMap.put(95, new Observer<ConfUserItem>() {
            @Override
            public void onChanged(@Nullable ConfUserItem hostItem) {
                // Unlike the other handlers, a null value throws a NullPointerException carrying
                // this message instead of being reported and skipped.
                Objects.requireNonNull(hostItem,
                        "CMD_USER_PROMPT_RECLAIM_HOST");
                sinkReclaimHost(hostItem.getUserId());
            }
        });
        hashMap.put(46, new Observer<ConfUserItem>() {
            @Override
            public void onChanged(@Nullable ConfUserItem userIDItem) {
                Objects.requireNonNull(userIDItem,
                        "CMD_USER_NAME_CHANGED");
                ZMLog.d(getTag(), "CMD_USER_NAME_CHANGED");
                TraceUtil.trace("CMD_USER_NAME_CHANGED");
                // Only name changes of the local user matter. The user is then looked up again in
                // the default conference instance to read the current screen name.
                if (ConfMeetingUtils.isMyself(userIDItem.getConfInstType(), userIDItem.getUserId())) {
                    ZMActivity activity = getActivity();
                    CmmUser myUser = ConfInstMgr.getInstance().getDefaultConfInst()
                            .getUserById(userIDItem.getUserId());
                    if (myUser != null && activity != null) {
                        // The tip is shown when prompts are not skipped and the stored temporary
                        // name differs from the current one. For example, stored "Ann" and current
                        // "Anna" gives a tip, after which the stored name is cleared.
                        if (!ConfMeetingUtils.shouldSkipPrompts() && !ZmStringUtils.isSameString(
                                ConfDataHelper.getInstance().getTempScreenName(), myUser.getScreenName())) {
                            String message = activity.getString(R.string.zm_tip_title_name_is_changed_338890,
                                    ZmStringUtils.safeString(myUser.getScreenName()));
                            NormalMessageTip tipData = new NormalMessageTip.Builder(
                                    TipMessageType.TIP_CHANGE_NAME.name()).setMessage(message).build();
                            MessageTip.show(activity.getSupportFragmentManager(), tipData);
                            ConfDataHelper.getInstance().setTempScreenName("");
                        }
                    }
                }
            }
        });
        // Registered as user commands, separate from the conference commands in
        // registerConfListeners, although both maps are keyed by int.
        liveDataBinder.addUserCmdObservers(activity, activity, hashMap);
    }

    /**
     * Scene observers: entering a special scene or special main view closes the bandwidth-limit
     * alert.
     */
    private void registerSceneObservers(@NonNull ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                if (changed == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
                    return;
                }
                // Uses getActivity() without a null check here; a missing view model is reported
                // and the handler returns.
                SceneViewModel sceneModel =
                        (SceneViewModel) ConfViewModelMgr.getInstance()
                                .getViewModel(getActivity(), SceneViewModel.class.getName());
                if (sceneModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
                    return;
                }
                SceneState sceneState = sceneModel.getSceneState();
                ZmSceneUIInfo sceneUIInfo = sceneState.getSceneUIInfo();
                // Either condition is enough. sceneUIInfo may be null, in which case only
                // isSpecialScene decides.
                if (sceneState.isSpecialScene()
                    || (sceneUIInfo != null && sceneUIInfo.isSpecialMain())) {
                    // The alert is removed from alertDialogs even if it was already closed;
                    // nothing happens when no alert of that type is tracked.
                    dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
                }
            }
        });
        liveDataBinder.addSceneObservers(activity, activity, hashMap);
    }

    /**
     * Registers the archive-error observer on liveDataBinder. The larger dialog set in
     * registerToastObservers goes to dialogLiveDataBinder.
     */
    private void registerConfDialogObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG,
                new Observer<ArchiveErrorInfo>() {
                    @Override
                    public void onChanged(@Nullable ArchiveErrorInfo param) {
                        Objects.requireNonNull(param,
                                "SHOW_ARCHIVE_ERROR_DIALOG");
                        // onMeetingArchivingFailed re-checks the conference status, so this event
                        // alone does not guarantee a dialog.
                        onMeetingArchivingFailed(param.isOriginalHost(), param.getUserId());
                    }
                });
        liveDataBinder.addConfDialogObservers(activity, activity, hashMap);
    }

    /**
     * Observers for toast, tip and dialog requests, all keyed by ZmConfDialogLiveDataType and
     * registered on dialogLiveDataBinder.
     */
    private void registerToastObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfDialogLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfDialogLiveDataType.SHOW_TOAST_TIP, new Observer<ToastTipParam>() {
            @Override
            public void onChanged(@Nullable ToastTipParam msgParam) {
                ZMActivity activity = getActivity();
                if (msgParam == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_TOAST_TIP");
                    return;
                }
                ToastTip.show(activity.getSupportFragmentManager(), msgParam);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Null is a valid value here and means hide: it dismisses the raise-hand tip
                // instead of being reported as an error.
                if (message == null) {
                    dismissRaiseHandTip();
                } else {
                    showRaiseHandTip(message);
                }
            }
        });

        hashMap.put(ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                FragmentActivity activity = getActivity();
                if (activity == null || errorCode == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_START_FAILED");
                    return;
                }
                // The final true is passed through to the dialog unchanged.
                ShareStartFailedDialog.show(activity, activity.getSupportFragmentManager(), errorCode, true);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_NORMAL_MESSAGE_TIP,
                new Observer<NormalMessageTip>() {
                    @Override
                    public void onChanged(@Nullable NormalMessageTip data) {
                        FragmentActivity activity = getActivity();
                        if (data == null || activity == null) {
                            ZmExceptionDumpUtils.throwNullPointException("SHOW_NORMAL_MESSAGE_TIP");
                            return;
                        }
                        MessageTip.show(activity.getSupportFragmentManager(), data);
                    }
                });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer pollingId) {
                if (pollingId == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_POLLING_RETRIEVE_DOC_FAILED");
                    return;
                }
                // The id is formatted into the message of a tracked alert, so a new failure
                // replaces the previous failure alert.
                showPollingRetrieveDocFailed(pollingId.intValue());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG, new Observer<ZMSwitchCallConfIntentWrapper>() {
            @Override
            public void onChanged(@Nullable ZMSwitchCallConfIntentWrapper wrapper) {
                ZMActivity activity = getActivity();
                if (wrapper == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_SWITCH_CALL_DIALOG");
                    return;
                }
                // Arguments go into a Bundle under fixed keys that the switch-call dialog reads
                // back. The fragment tag is its class name.
                SwitchCallConfDialog switchCallConfDialog = new SwitchCallConfDialog();
                Bundle bundle = new Bundle();
                bundle.putString("screenName", wrapper.getmScreenName());
                bundle.putString("urlAction", wrapper.getmUrlAction());
                bundle.putBoolean("isStart", wrapper.isStart());
                bundle.putBoolean("confidence", wrapper.isConfidence());
                switchCallConfDialog.setArguments(bundle);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                switchCallConfDialog.show(fragmentManager, SwitchCallConfDialog.class.getName());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG, new Observer<PTAppProtos.InvitationItem>() {
            @Override
            public void onChanged(@Nullable PTAppProtos.InvitationItem invitationItem) {
                ZMActivity activity = getActivity();
                if (invitationItem == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NEW_INCOMING_CALL_DIALOG");
                    return;
                }
                NewIncomingCallDialog.show(activity, invitationItem);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean d) {
                FragmentActivity activity = getActivity();
                if (d == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CANNOT_UNMUTE_DIALOG");
                    return;
                }
                CannotUnmuteDialog.show(activity.getSupportFragmentManager());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean d) {
                FragmentActivity activity = getActivity();
                if (d == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CMR_FULL_STORAGE_DIALOG");
                    return;
                }
                // A new instance is shown on every event, tagged with its class name.
                CmrFullStorageDialog cmrFullStorageDialog = new CmrFullStorageDialog();
                cmrFullStorageDialog.show(activity.getSupportFragmentManager(), CmrFullStorageDialog.class.getName());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean b) {
                        if (b == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE");
                            return;
                        }
                        showCmrError();
                    }
                });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED_USING_TOAST, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean d) {
                ZMActivity activity = getActivity();
                if (d == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_START_CAMERA_FAILED");
                    return;
                }
                // Same placement rule as the late-video toast: without the interpretation model
                // the toast is dropped.
                InterpretationViewModel interpretationModel =
                        (InterpretationViewModel) ConfViewModelMgr.getInstance()
                                .getViewModel(activity, InterpretationViewModel.class.getName());
                if (interpretationModel == null) {
                    return;
                }
                ZMToast.show(activity.getApplicationContext(),
                        activity.getString(
                                R.string.zm_alert_start_camera_failed_title), 1, null, 0,
                        interpretationModel.getToastConfig().getYOffset());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_START_CAMERA_FAILED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean d) {
                if (d == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_START_CAMERA_FAILED");
                    return;
                }
                // requestCameraPermission throws unless the activity is a
                // ZmBaseConfPermissionActivity, so this route needs that activity type.
                requestCameraPermission();
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CANNOT_START_VIDEO_DIALOG, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer reason) {
                FragmentActivity activity = getActivity();
                if (reason == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CANNOT_START_VIDEO_DIALOG");
                    return;
                }
                CannotStartVideoDialog.show(activity.getSupportFragmentManager(), reason);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT, new Observer<DialogFragmentRequest>() {
            @Override
            public void onChanged(@Nullable DialogFragmentRequest request) {
                if (request == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_DIALOG_FRAGMENT");
                    return;
                }
                // Generic entry point: any producer can ask for a typed dialog fragment, and
                // showDialogFragment keeps at most one per type.
                showDialogFragment(request);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG, new Observer<AlertDialogRequest>() {
            @Override
            public void onChanged(@Nullable AlertDialogRequest request) {
                if (request == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_ALERT_DIALOG");
                    return;
                }
                // The request carries a prepared builder plus its type; showAlertDialog builds it
                // and keeps it as the single alert of that type.
                showAlertDialog(request);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long userId) {
                ZMActivity activity = getActivity();
                if (userId == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HIDE_NEW_INCOMING_CALL_DIALOG");
                    return;
                }
                // Closes the incoming-call dialog identified by this id. showIncomingCall uses the
                // same dismiss with a meeting number.
                NewIncomingCallDialog.dismiss(activity, userId);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_REAL_NAME_CONFIRM_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean d) {
                ZMActivity activity = getActivity();
                if (d == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_REAL_NAME_CONFIRM_DIALOG");
                    return;
                }
                RealNameConfirmDialog.show(activity);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isHost) {
                FragmentActivity activity = getActivity();
                if (isHost == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_ALERT_FREE_MEETING_DIALOG");
                    return;
                }
                FreeMeetingAlertDialog.show(activity.getSupportFragmentManager(), isHost);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isBigReminder) {
                if (isBigReminder == null || getActivity() == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PAYER_REMINDER_DIALOG");
                    return;
                }
                // true and false select the two forms of PayerReminderDialog. A new one is shown
                // each time under its class-name tag.
                showPayerReminder(isBigReminder);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long hours) {
                ZMActivity activity = getActivity();
                if (hours == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CONF_NOHOST_DIALOG");
                    return;
                }
                // The hour count fills the message text, e.g. 2 is formatted into the "no host"
                // string.
                ZMDialogFragment d = SimpleMessageDialog.newInstance(
                        activity.getString(R.string.zm_msg_conf_no_host, hours));
                d.show(activity.getSupportFragmentManager(), SimpleMessageDialog.class.getName());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dh) {
                FragmentActivity activity = getActivity();
                if (dh == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CLOSE_OTHER_MEETING_DIALOG");
                    return;
                }
                CloseOtherMeetingDialog.show(activity.getSupportFragmentManager());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dh) {
                if (dh == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "SHOW_CONF_KMS_KEY_NOT_READY_DIALOG");
                    return;
                }
                // Reuses the cached alert, so repeated events while it is up do not stack dialogs.
                showUnableToRecordDialog();
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String tag) {
                if (tag == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_WAITING_DIALOG");
                    return;
                }
                // The string is used as the fragment tag, which lets HIDE_WAITING_DIALOG with the
                // same string find and close it.
                showWaitingDialog(tag);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String dummy) {
                if (dummy == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HIDE_WAITING_DIALOG");
                    return;
                }
                // The value must be the tag given to SHOW_WAITING_DIALOG; a different string
                // closes nothing.
                dismissWaitingDialog(dummy);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dummy) {
                if (dummy == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_VERIFY_HOST_KEY_DIALOG");
                    return;
                }
                // Shows the progress spinner that later closes when onCallEnded runs.
                showVerifyHostKeyDialog();
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean allow) {
                ZMActivity activity = getActivity();
                if (allow == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_VERIFY_HOST_KEY_DIALOG");
                    return;
                }
                showAllowTalkDialog(allow.booleanValue());
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // null is passed through; showSelfTelephoneInfo ignores it.
                showSelfTelephoneInfo(message);
            }
        });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL,
                new Observer<CallRoomFailInfo>() {
                    @Override
                    public void onChanged(@Nullable CallRoomFailInfo outItem) {
                        if (outItem == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "SHOW_CALL_ROOM_FAIL");
                            return;
                        }
                        showCallRoomFail(outItem);
                    }
                });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean dummy) {
                        ZMActivity activity = getActivity();
                        if (dummy == null || activity == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "SHOW_LIVE_TRANSCRIPTION_REQUEST_DIALOG");
                            return;
                        }
                        // Shows one dialog per pending request, then clears the returned list.
                        // With no pending requests nothing is shown.
                        CaptionViewModel captionModel =
                                (CaptionViewModel) ConfViewModelMgr.getInstance()
                                        .getViewModel(activity, CaptionViewModel.class.getName());
                        if (captionModel != null) {
                            List<LiveTranscriptionRequest> requests = captionModel.getPendingRequests();
                            for (LiveTranscriptionRequest request : requests) {
                                LiveTranscriptionRequestDialog.show(activity, request);
                            }
                            requests.clear();
                        }
                    }
                });
        hashMap.put(ZmConfDialogLiveDataType.SHOW_ASK_START_VIDEO_DLG, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer messageId) {
                if (messageId == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_ASK_START_VIDEO_DLG");
                    return;
                }
                // The Integer is a string resource id used as the dialog title when the dialog is
                // first built.
                showStartVideoDialog(messageId);
            }
        });
        dialogLiveDataBinder.addConfDialogObservers(activity, activity, hashMap);
    }

    /**
     * Conference command observers keyed by numeric command id in a SparseArray, registered
     * through addConfCmdObservers.
     */
    private void registerConfListeners(@NonNull ZMActivity activity) {
        SparseArray<Observer> hashMap = new SparseArray<>();
        hashMap.put(178, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean exist) {
                if (exist == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_REMOTE_ADMIN_EXIST_STATUS_CHANGED");
                    return;
                }
                // The Boolean is not read: the handler always passes true, and the current admin
                // state is read again from the conference status.
                onRemoteAdminChanged(true);
            }
        });
        hashMap.put(203, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean exist) {
                if (exist == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "CMD_CONF_ASSISTANT_ADMIN_EXIST_STATUS_CHANGED");
                    return;
                }
                // onAssistantChanged reads the assistant-admin state itself; the incoming value
                // only triggers it.
                onAssistantChanged();
            }
        });

        hashMap.put(37, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean autoJoinAudio) {
                ZMActivity activity = getActivity();
                if (autoJoinAudio == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "CMD_AUTO_SHOW_AUDIO_SELECTION_DLG");
                    return;
                }
                // The auto-join attempt runs first. If it reports success no dialog appears;
                // otherwise the join-audio dialog is shown only when the context allows it and the
                // audio model exists.
                if (ConfMeetingUtils.tryAutoJoinAudio(0, activity)) {
                    return;
                }
                IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
                if (confContext != null && confContext.isAutoShowJoinAudioDialogEnabled()) {
                    // The view model is looked up by AudioViewModel's class name and used through
                    // the BaseAudioModel type.
                    BaseAudioModel pstnModel =
                            (BaseAudioModel) ConfViewModelMgr
                                    .getInstance()
                                    .getViewModel(activity, AudioViewModel.class
                                            .getName());
                    if (pstnModel != null) {
                        pstnModel.showJoinAudioDialog();
                    }
                }
            }
        });
        hashMap.put(182, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                if (changed == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_E2E_SECURITY_CODE_CHANGED");
                    return;
                }
                onE2eSecurityCodeChanged();
            }
        });
        hashMap.put(219, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                if (changed == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_VIDEO_FOCUS_MODE_ENDING");
                    return;
                }
                onVideoFocusModeEnding();
            }
        });
        hashMap.put(49, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean dummy) {
                ZMActivity activity = getActivity();
                if (dummy == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CMR_START_TIMEOUT");
                    return;
                }
                // The OK button closes the dialog and does nothing else. It is tracked as
                // CMR_TIMEOUT_MESSAGE, so a repeat event replaces rather than stacks the alert.
                ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(
                        activity).setTitle(R.string.zm_record_msg_start_cmr_timeout)
                        .setPositiveButton(R.string.zm_btn_ok,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setCancelable(true);
                showAlertDialog(new AlertDialogRequest(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
            }
        });

        hashMap.put(90, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isRecording) {
                ZMActivity activity = getActivity();
                if (isRecording == null || activity == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_REMINDER_RECORDING");
                    return;
                }
                // isRecording is only checked for null; a true or false value both lead to the
                // reminder request.
                showDialogFragment(
                        new DialogFragmentRequest(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, null));
            }
        });
        hashMap.put(84, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFreeToUpgrade) {
                FragmentActivity activity = getActivity();
                if (isFreeToUpgrade == null || activity == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_THIRDTIME_PAY_REMIND");
                    return;
                }
                // true shows the upgrade reminder; false falls back to the small payer reminder.
                if (isFreeToUpgrade.booleanValue()) {
                    UpgradeReminderDialog.show(activity.getSupportFragmentManager());
                } else {
                    showPayerReminder(false);
                }
            }
        });
        hashMap.put(86, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isOriginHost) {
                if (isOriginHost == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_MEETING_UPGRADED");
                    return;
                }
                onConfMeetingUpgraded(isOriginHost.booleanValue());
            }
        });
        hashMap.put(116, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long userId) {
                ZMActivity activity = getActivity();
                if (userId == null || activity == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_CALL_OUT_STATUS_CHANGED");
                    return;
                }
                // Forwards the user id and the activity to the shared call-out status handler with
                // the first argument 1.
                ConfMeetingUtils.onCallOutStatusChanged(1, activity,
                        userId.longValue());
            }
        });
        hashMap.put(8, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean fakeValue) {
                ZMActivity activity = getActivity();
                if (fakeValue == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_READY");
                    return;
                }
                // The value is not read; any non-null value shows the ready dialog with true.
                ConfReadyDialog.show(activity, true);
            }
        });

        hashMap.put(118, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long callStatus) {
                ZMActivity activity = getActivity();
                if (callStatus == null || activity == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_CONF_VERIFY_HOSTKEY_STATUS");
                    return;
                }

                // A zero value only closes the progress dialog; any other value also shows the
                // host-key error.
                onCallEnded(callStatus);
            }
        });
        hashMap.put(25, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean fakeValue) {
                ZMActivity activity = getActivity();
                if (fakeValue == null || activity == null) {
                    ZmExceptionDumpUtils
                            .throwNullPointException("CMD_USER_NOT_SUPPORT_ANNOTATION_JOINED");
                    return;
                }
                showNonAnnotationDialog();
            }
        });
        hashMap.put(38, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isOnHold) {
                FragmentActivity activity = getActivity();
                if (isOnHold == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUTO_SHOW_SHARE_PRONOUNS_DLG");
                    return;
                }
                // The value is not read; the pronouns dialog opens for any non-null value.
                SharePronounsDialog.show(activity.getSupportFragmentManager());
            }
        });
        hashMap.put(39, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean start) {
                FragmentActivity activity = getActivity();
                // Only the activity is checked here; the Boolean is never read, and a null
                // activity throws.
                Objects.requireNonNull(activity,
                        "CMD_AUTO_SHOW_DEVICE_WIZARD");
                ZMLog.i(getTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
                DeviceTestActionSheet.show(activity.getSupportFragmentManager());
            }
        });

        liveDataBinder.addConfCmdObservers(activity, activity, hashMap);
    }

    /**
     * Builds the dialog only when there is none cached or it belongs to another activity.
     * Otherwise it shows the cached one unless it is already visible. The title stays the one from
     * the call that built it.
     */
    private void showStartVideoDialog(int messageId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Comparing the owner activity rebuilds the dialog after the activity is recreated, so it
        // is never shown on a stale window.
        if (startVideoDialog == null || startVideoDialog.getOwnerActivity() != activity) {
            startVideoDialog = new ZMAlertDialog.Builder(activity)
                    .setTitle(messageId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zm_btn_start_my_video,
                            new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The view model is looked up again at click time through
                                    // getActivity(), not taken from the activity that built the
                                    // dialog.
                                    BaseVideoModel videoModel =
                                            (BaseVideoModel) ConfViewModelMgr
                                                    .getInstance()
                                                    .getViewModel(getActivity(), VideoViewModel
                                                            .class.getName());
                                    if (videoModel != null) {
                                        videoModel.startMyVideo(false);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.zm_btn_start_my_video_later,
                            new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Later" sends user command 77 with 0 to the default
                                    // conference instance instead of starting video.
                                    ConfInstMgr.getInstance().getDefaultConfInst().handleUserCmd(77,
                                            0);
                                }
                            }).create();
            // Records the owner so the next call can tell whether this dialog belongs to the
            // current activity.
            startVideoDialog.setOwnerActivity(activity);
        } else if (startVideoDialog.isShowing()) {
            return;
        }
        startVideoDialog.show();
    }

    /**
     * A null activity also fails the instanceof test, so it throws ClassCastException too.
     */
    private void requestCameraPermission() {
        ZMActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            throw new ClassCastException("activity =" + activity);
        }
        ZmBaseConfPermissionActivity confActivity = (ZmBaseConfPermissionActivity) activity;
        // Without camera permission, asks for it with request code 1015 and the extra argument
        // 500. With permission already granted, shows the start-camera-failed alert instead.
        if (!ZmPermissionUtils.hasPermission(confActivity, "android.permission.CAMERA")) {
            confActivity.requestPermission("android.permission.CAMERA", 1015, 500);
        } else {
            DialogUtils
                    .showAlert(confActivity, R.string.zm_alert_start_camera_failed_title,
                            R.string.zm_alert_start_camera_failed_msg,
                            R.string.zm_btn_ok);
        }
    }

    private void showUnableToRecordDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same reuse rule as showStartVideoDialog: rebuild for a new owner activity, skip if
        // visible, otherwise show the cached one.
        if (unableToRecordDialog == null || unableToRecordDialog.getOwnerActivity() != activity) {
            unableToRecordDialog = new ZMAlertDialog.Builder(activity)
                    .setVerticalOptionStyle(true)
                    .setMessage(R.string.zm_msg_unable_to_record_114474)
                    .setTitle(R.string.zm_title_unable_to_record_114474)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zm_btn_ok, null).create();
            unableToRecordDialog.setOwnerActivity(activity);
        } else if (unableToRecordDialog.isShowing()) {
            return;
        }
        unableToRecordDialog.show();
    }

    private void showNonAnnotationDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Built and shown fresh on each event, with no tracking, so repeated events stack dialogs.
        new ZMAlertDialog.Builder(activity).setCancelable(true)
                .setMessage(R.string.zm_alert_non_annotation_joined)
                .setPositiveButton(R.string.zm_btn_ok,
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create().show();
    }

    private void showCmrError() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Not tracked in alertDialogs. It can be cancelled with back but not by touching outside.
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_record_msg_start_cmr_error_5537)
                .setPositiveButton(R.string.zm_btn_ok,
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows or dismisses the remote-admin dialog under the "admin" tag. When the admin is gone, it
     * may also show a one-off tip. All of this is skipped while the local user is in silent mode.
     */
    private void onRemoteAdminChanged(boolean showTip) {
        CmmUser meInConf = ConfInstMgr.getInstance().getDefaultConfInst()
                .getMyself();
        // A missing local user counts as not silent, so processing continues.
        boolean isInSilence = meInConf != null && meInConf.inSilentMode();
        if (isInSilence) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        // A missing conference status counts as no remote admin, which leads to the
        // dismiss-and-tip branch.
        boolean hasRemoteAdmin = confStatus != null && confStatus.isRemoteAdminExisting();

        if (hasRemoteAdmin) {
            RemoteAdminDialog.show(activity.getSupportFragmentManager(), "admin");
        } else {
            if (showTip) {
                RemoteAdminDialog.dismiss(activity.getSupportFragmentManager(), "admin");
                TipMessageType tipMessageType = TipMessageType.TIP_REMOTE_ADMIN_LEFT;
                // Skipped while a tip of the same type is already shown, so repeated "left" events
                // produce one tip.
                if (ZMTipFragment.isTipShown(tipMessageType.name())) {
                    return;
                }
                MessageTip.show(activity.getSupportFragmentManager(),
                        tipMessageType.name(), null,
                        activity.getString(R.string.zm_msg_meeting_remote_admin_leave_113385), 3000);
            }
        }
    }

    /**
     * Mirrors onRemoteAdminChanged for the assistant admin under the "assistant" tag, without the
     * silent-mode check. The "left" tip always follows a dismiss here.
     */
    private void onAssistantChanged() {
        boolean exist = false;
        IDefaultConfStatus status = ConfInstMgr.getInstance()
                .getDefaultConfStatus();
        // A missing status counts as no assistant, so the dismiss-and-tip path runs.
        if (status != null) {
            exist = status.isAssistantAdminExisting();
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (exist) {
            RemoteAdminDialog.show(activity.getSupportFragmentManager(), "assistant");
        } else {
            RemoteAdminDialog.dismiss(activity.getSupportFragmentManager(), "assistant");
            TipMessageType tipMessageType = TipMessageType.TIP_ASSISTANT_LEFT;
            if (ZMTipFragment.isTipShown(tipMessageType
                    .name())) {
                return;
            }
            MessageTip.show(activity.getSupportFragmentManager(),
                    tipMessageType.name(), null,
                    activity.getString(R.string.zm_remote_assistant_leave_304234), 3000);
        }
    }

    /**
     * Ends the host-key check started by showVerifyHostKeyDialog. For example, 0 only clears the
     * spinner, while 5 clears it and shows HostKeyErrorDialog.
     */
    private void onCallEnded(long info) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        dismissProgressDialog();
        if (info != 0) {
            HostKeyErrorDialog.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Event type 1 means the invitation is handled by showIncomingCall and type 2 by
     * onCallDeclined; other types are only logged. A parse failure is logged and leaves the item
     * null, so both handlers return without acting.
     */
    private void onPtCommonEvent(@NonNull PtCommonEventParam ptCommonEventParam) {
        ZMLog.d(getTag(), "onPtCommonEvent ptCommonEventParam=%s ", ptCommonEventParam.toString());
        int eventType = ptCommonEventParam.getEventType();
        PTAppProtos.InvitationItem invitationItem = null;
        if (eventType != 1) {
            if (eventType == 2) {
                try {
                    invitationItem = PTAppProtos.InvitationItem.parseFrom(ptCommonEventParam.getData());
                } catch (InvalidProtocolBufferException e) {
                    ZMLog.e(getTag(), e, "parse InvitationItem failed!");
                }
                onCallDeclined(invitationItem);
            }
        } else {
            try {
                invitationItem = PTAppProtos.InvitationItem.parseFrom(ptCommonEventParam.getData());
            } catch (InvalidProtocolBufferException e) {
                ZMLog.e(getTag(), e, "parse InvitationItem failed!");
            }
            showIncomingCall(invitationItem);
        }
    }

    /**
     * Clearing the field lets showVerifyHostKeyDialog create a new spinner next time.
     */
    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * The webinar join dialog is created fresh each time under its class-name tag.
     */
    private void showJoinDialog() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        new JoinWebinarDialog().show(fm,
                JoinWebinarDialog.class.getName());
    }

    private void showUserInfoDialog() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        // Context values come first; preferences fill in whichever field is null or empty. For
        // example, a context name of "Ann" with no email yields "Ann" plus the stored email.
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();

        String userName = null;
        String userMail = null;
        if (confContext != null) {
            userName = confContext.getMyScreenName();
            userMail = confContext.getMyEmail();
        }

        if (ZmStringUtils.isEmptyOrNull(userName)) {
            // Falls back to the stored value, with an empty string when nothing is stored under
            // the key.
            userName = PreferenceUtil.readStringValue("screen_name", "");
        }
        if (ZmStringUtils.isEmptyOrNull(userMail)) {
            userMail = PreferenceUtil.readStringValue("email", "");
        }
        UserInfoDialog.show(fm, userName, userMail);
    }

    /**
     * false opens the user-info form. true opens the webinar login dialog when the context shows
     * neither login, and the join dialog otherwise. A null context also goes to the join dialog.
     */
    private void onWebinarNeedRegister(boolean isRegistered) {
        if (!isRegistered) {
            showUserInfoDialog();
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null && !confContext.isConfUserLogin() && !confContext.isPTLogin()) {
            WebinarLoginDialog.show(activity);
            return;
        }
        showJoinDialog();
    }

    private void showRaiseHandTip(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The trailing 0 is passed through to the tip as given.
        RaiseHandTip.show(activity.getSupportFragmentManager(), message, 0);
    }

    private void dismissRaiseHandTip() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        // Only dismisses when the tip is present, so a hide request with no tip is a no-op.
        if (RaiseHandTip.isShown(fm)) {
            RaiseHandTip.dismiss(fm);
        }
    }

    private void showWaitingDialog(String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Cancelable, so the user may close it before HIDE_WAITING_DIALOG arrives; a later hide
        // then finds nothing.
        WaitingDialog waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        waitingDialog.setCancelable(true);
        waitingDialog.show(fragmentManager, tag);
    }

    private void dismissWaitingDialog(String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Looks up by the caller's tag. A fragment found under it must be a ZMDialogFragment or
        // the cast fails. dismissAllowingStateLoss avoids an exception if the state is already
        // saved.
        ZMDialogFragment dialogFragment = (ZMDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    private void showSelfTelephoneInfo(String info) {
        if (info == null) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A fresh, untracked dialog per call showing the raw text; the OK button only closes it.
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_audio_conference)
                .setMessage(info)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok,
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
    }

    /**
     * Wraps the two handles as users, then acts only when the affected user is the local one. The
     * operator's host or co-host role and the merged flag pick one of four tips.
     */
    private void onHostBindTelNotification(HostBindTelInfo info) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CmmUser cmmUser = new CmmUser(info.getOperatorHandle());
        CmmUser user = new CmmUser(
                info.getUserHandle());
        // For example, merged with a co-host operator gives the co-host "merged" tip with that
        // operator's screen name filled in.
        if (ConfMeetingUtils.isMyself(1, user.getNodeId())) {
            String message = "";
            String tipType = "";
            if (info.isMerged() && cmmUser.isHost()) {
                tipType = TipMessageType.TIP_AUDIO_MERGED_BY_HOST.name();
                message = activity.getString(R.string.zm_msg_audio_merged_by_host_116180);
            } else if (info.isMerged() && cmmUser.isCoHost()) {
                tipType = TipMessageType.TIP_AUDIO_MERGED_BY_COHOST.name();
                message = activity.getString(R.string.zm_msg_audio_merged_by_cohost_116180,
                        cmmUser.getScreenName());
            } else if (!info.isMerged() && cmmUser.isHost()) {
                tipType = TipMessageType.TIP_AUDIO_SEPARATED_BY_HOST.name();
                message = activity.getString(R.string.zm_msg_audio_separate_by_host_116180);
            } else if (!info.isMerged() && cmmUser.isCoHost()) {
                tipType = TipMessageType.TIP_AUDIO_SEPARATED_BY_COHOST.name();
                message = activity.getString(R.string.zm_msg_audio_separate_by_cohost_116180,
                        cmmUser.getScreenName());
            }
            // An operator who is neither host nor co-host leaves the message empty, so nothing is
            // shown. A tip of the chosen type that is already visible also stops a duplicate.
            if ("".equals(message) || ZMTipFragment.isTipShown(tipType)) {
                return;
            }
            MessageTip.show(activity.getSupportFragmentManager(), tipType, null,
                    message, 3000);
        }
    }

    /**
     * Removes and closes any tracked dialog of the requested type first, then shows the new one
     * and records it. Types that return early (language interpretation, a skipped reminder, bad
     * archive data, unknown types) still lose their previous dialog and get no new entry.
     */
    private void showDialogFragment(@NonNull DialogFragmentRequest request) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showDialogFragment");
            return;
        }
        ZmDialogFragmentType dialogType = request.getType();
        ZMDialogFragment dialogFragment = dialogFragments.remove(dialogType);
        if (dialogFragment != null && dialogFragment.isShowing()) {
            dialogFragment.dismiss();
        }
        // Each branch calls the dialog's own static show and keeps the returned fragment for later
        // dismissal.
        if (dialogType == ZmDialogFragmentType.RecordControl) {
            dialogFragment = RecordControlDialog
                    .show(activity.getSupportFragmentManager());
        } else if (dialogType == ZmDialogFragmentType.LiveStreamDialog) {
            dialogFragment = LiveStreamDialog.show(activity);
        } else if (dialogType == ZmDialogFragmentType.LanguageInterpretationDialog) {
            // Shown but never recorded, so later requests cannot close this one through the map.
            LanguageInterpretationDialog.show(activity);
            return;
        } else if (dialogType == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
            dialogFragment = NdiBroadcastStatusDialog.show(activity);
        } else if (dialogType == ZmDialogFragmentType.RECORDING_REMINDER_DIALOG) {
            // When prompts are skipped nothing is shown, and the reminder closed above is not
            // replaced.
            if (!ConfMeetingUtils.shouldSkipPrompts()) {
                ZMDialogFragment oldDialog = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                if (oldDialog != null && oldDialog.isShowing()) {
                    oldDialog.dismiss();
                }
                ZMDialogFragment newDialog = RecordingReminderDialog.newInstance();
                newDialog.show(activity.getSupportFragmentManager(),
                        RecordingReminderDialog.class.getName());
                // Stored inside the branch because this path returns before the shared put at the
                // end.
                dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, newDialog);
                return;
            }
            return;
        } else if (dialogType == ZmDialogFragmentType.ARCHIVE_REMINDER) {
            Object data = request.getData();
            // Data that is missing or not a String shows nothing. A null result from show also
            // stores nothing.
            if (!(data instanceof String)) {
                return;
            }
            dialogFragment = ArchiveReminderDialog.show(activity, (String) data);
            if (dialogFragment == null) {
                return;
            }
        } else {
            return;
        }
        // Only reached by the RecordControl, LiveStream, NDI broadcast and archive-reminder
        // branches.
        dialogFragments.put(dialogType, dialogFragment);
    }

    private void showAlertDialog(@NonNull AlertDialogRequest request) {
        // Keyed by type: an older dialog of the same type is removed and closed before the new one
        // is built, so the map holds only the newest.
        ZMAlertDialog oldDialog = alertDialogs.remove(request.getType());
        if (oldDialog != null && oldDialog.isShowing()) {
            oldDialog.dismiss();
        }

        // create() runs on every request, so a builder reused in a later request produces a new
        // dialog.
        ZMAlertDialog dialog = request.getBuilder().create();
        dialog.show();
        alertDialogs.put(request.getType(), dialog);
    }

    /**
     * Removing first means a later dismiss for the same type finds nothing and returns.
     */
    private void dismissAlertDialog(@NonNull ZmAlertDialogType type) {
        ZMAlertDialog alertDialog = alertDialogs.remove(type);
        if (alertDialog == null) {
            return;
        }
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Closes the archive description tip first. A dialog follows only if the status still reports
     * an archiving failure. checkArchivingStatus then decides whether the dialog shows a success
     * or a failure.
     */
    private void onMeetingArchivingFailed(boolean isOriginalHost, long userId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        TipMessageType tipMessageType = TipMessageType.TIP_ARCHIVE_DES;
        if (MessageTip.isShown(fm, tipMessageType
                .name())) {
            MessageTip.dismiss(activity.getSupportFragmentManager(), tipMessageType
                    .name());
        }

        IDefaultConfStatus status = ConfInstMgr.getInstance()
                .getDefaultConfStatus();
        if (status != null && status.isMeetingArchivingFailed()) {
            boolean success = ConfMeetingUtils.checkArchivingStatus(status, userId);
            // For example, success false with isOriginalHost true shows nothing, while success
            // false with isOriginalHost false shows the error dialog.
            if (!success && isOriginalHost) {
                return;
            }
            ArchiveErrorDialog.show(activity, userId, success,
                    ConfMeetingUtils.getArchiveFailedMessage(activity, status, userId));
        }
    }

    private void showPollingRetrieveDocFailed(int pollingId) {
        Activity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showPollingReadDocFailed");
            return;
        }
        // The poll id is formatted into the title, e.g. id 12 gives the failure message for poll
        // 12.
        String msg = activity.getString(R.string.zm_polling_msg_failed_to_fetch_poll,
                pollingId);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(
                activity).setTitle(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok,
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        showAlertDialog(new AlertDialogRequest(builder, ZmAlertDialogType.POLLING_RETRIEVE_DOC_FAILED));
    }

    /**
     * Logs the user id and hands it to ReclaimHostHelper, which builds the dialog on the
     * activity's fragment manager.
     */
    private void sinkReclaimHost(long userId) {
        ZMLog.i(getTag(), "sinkReclaimHost, userId=%d", userId);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ReclaimHostHelper.showReclaimHostDialog(userId, activity.getSupportFragmentManager());
    }

    /**
     * Needs an activity, a parsed invitation, the scene model and a non-empty caller name; any
     * missing one stops here. The timeout flag then picks the "timed out" or "did not answer"
     * toast text.
     */
    private void onCallDeclined(@Nullable PTAppProtos.InvitationItem inviteItem) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (inviteItem == null) {
            return;
        }
        SceneViewModel sceneModel =
                (SceneViewModel) ConfViewModelMgr.getInstance()
                        .getViewModel(activity, SceneViewModel.class.getName());
        if (sceneModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onCallDeclined");
            return;
        }
        String userName = inviteItem.getFromUserScreenName();
        if (ZmStringUtils.isEmptyOrNull(userName)) {
            return;
        }
        if (inviteItem.getIsTimeOut()) {
            // The last argument tells the toast whether a special scene is active.
            ToastTip.show(activity.getSupportFragmentManager(),
                    activity.getString(
                            R.string.zm_msg_xxx_is_timeout_decline_134181,
                            userName), 3000, sceneModel.getSceneState().isSpecialScene());
        } else {
            ToastTip.show(activity.getSupportFragmentManager(),
                    activity.getString(R.string.zm_msg_xxx_did_not_answer_93541, userName),
                    3000, sceneModel.getSceneState().isSpecialScene());
        }
    }

    /**
     * Also called from the call-back button in showCallRoomFail, with the room's display name.
     */
    private void showInvitationSent(@Nullable String userName) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(userName)) {
            return;
        }
        SceneViewModel sceneModel =
                (SceneViewModel) ConfViewModelMgr.getInstance()
                        .getViewModel(activity, SceneViewModel.class.getName());
        if (sceneModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("PT_INVITATION_SENT");
            return;
        }
        // The 0 passed here differs from the 3000 used by the decline toasts; it is forwarded as
        // given.
        ToastTip.show(activity.getSupportFragmentManager(),
                activity.getString(R.string.zm_msg_conf_waiting_to_join, userName), 0,
                sceneModel.getSceneState().isSpecialScene());
    }

    /**
     * Clears the current toast tip, then shows a non-cancelable alert. "Call back" re-shows the
     * waiting toast and broadcasts a call-out to the same address with the original option;
     * "Cancel" only closes the dialog.
     */
    private void showCallRoomFail(@NonNull CallRoomFailInfo outItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastTip.dismiss(activity.getSupportFragmentManager());
        new ZMAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.zm_sip_callout_failed_27110)
                .setMessage(R.string.zm_msg_call_back_103311)
                .setPositiveButton(R.string.zm_lbl_context_menu_call_back,
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showInvitationSent(outItem.getRoomItem().getDisplayName());
                                RoomCallOutParam item = new RoomCallOutParam(outItem.getRoomItem()
                                        .getAddress(),
                                        outItem
                                                .getCallOption());
                                // Uses the application instance, so the broadcast does not depend
                                // on the activity still being alive when the button is pressed.
                                ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                                        new PtBroadcastMessage(2, item));
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create().show();
    }

    /**
     * Dismisses the incoming-call dialog whose key matches the invitation's meeting number; it
     * opens nothing new.
     */
    private void showIncomingCall(@Nullable PTAppProtos.InvitationItem inviteItem) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (inviteItem == null) {
            return;
        }
        NewIncomingCallDialog.dismiss(activity, inviteItem.getMeetingNumber());
    }

    /**
     * Dismisses three temporary dialog kinds on the same fragment manager; each dismiss is called
     * even if that dialog is not present.
     */
    private void dismissTempTips() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        TempTipDialog.dismiss(fm);
        ShareStartFailedDialog.dismiss(fm);
        TempNoticeDialog.dismiss(fm);
    }

    /**
     * Closes the security-code sheet, then shows the new-code tip only when a code exists and the
     * conference is connected. An empty code, or being disconnected, leaves only the close.
     */
    private void onE2eSecurityCodeChanged() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        //关闭安全码shareSheet
        FragmentManager fm = activity.getSupportFragmentManager();
        ZmNewInMeetingVerifyCodeSheet spubSheet =
                (ZmNewInMeetingVerifyCodeSheet) fm.findFragmentByTag("ZmNewInMeetingVerifyCodeSheet");
        // isAdded guards against a sheet that is tagged but already detached.
        if (spubSheet != null && spubSheet.isAdded()) {
            spubSheet.close();
        }
        if (!ZmStringUtils.isEmptyOrNull(ConfInstMgr.getInstance().getDefaultConfApp()
                .getE2EMeetingSecurityCode()) && ConfInstMgr.getInstance().getDefaultConfApp()
                .isConfConnected()) {
            E2eSecurityCodeTip.show(fm);
        }
    }

    private void onVideoFocusModeEnding() {
        ZMLog.i(getTag(), "onVideoFocusModeEnding");
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // One of two tips is shown: the timed message tip when shouldShowFocusModeEndingTip allows
        // it, otherwise FocusModeTip with argument 4.
        if (ConfMeetingUtils.shouldShowFocusModeEndingTip()) {
            MessageTip.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_FOCUS_MODE_ENDING.name(), null,
                    activity.getString(R.string.zm_tip_focus_mode_is_ending_293661), 3000);
        } else {
            FocusModeTip.show(activity.getSupportFragmentManager(), 4);
        }
    }

    /**
     * Only SILENT_VIEW acts. It closes the unable-to-record alert, the tracked recording reminder,
     * the start-video prompt and any CannotStartVideoDialog. Other modes leave every dialog as it
     * is.
     */
    private void onViewModeChanged(@NonNull ZmConfViewMode viewMode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (viewMode == ZmConfViewMode.SILENT_VIEW) {
            // The cached alert is cleared only when it was showing; a hidden cached one stays and
            // may be reused by showUnableToRecordDialog.
            if (unableToRecordDialog != null && unableToRecordDialog.isShowing()) {
                unableToRecordDialog.dismiss();
                unableToRecordDialog = null;
            }
            // Removed from the map whether showing or not, so a later request starts without an
            // entry.
            ZMDialogFragment dialog = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (startVideoDialog != null && startVideoDialog.isShowing()) {
                startVideoDialog.dismiss();
                startVideoDialog = null;
            }
            CannotStartVideoDialog
                    .dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * A missing activity is reported and nothing changes; otherwise the flag picks show or
     * dismiss.
     */
    private void showAllowTalkDialog(boolean allow) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("showAllowTalkDialog");
            return;
        }
        if (allow) {
            AllowTalkDialog.show(activity.getSupportFragmentManager());
        } else {
            AllowTalkDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * Clears three upgrade prompts, then shows one "paid" message. Upgradable meetings take
     * precedence, then the original-host case, then everyone else. Each case has its own fragment
     * tag.
     */
    private void onConfMeetingUpgraded(boolean isOriginHost) {
        ZMLog.i(getTag(), "onConfMeetingUpgraded isOriginalHost=%b", isOriginHost);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        FreeMeetingAlertDialog.dismiss(fm);
        UpgradeReminderDialog.dismiss(fm);
        UpgradeFreeMeetingDialog.dismiss(fm);
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();

        ZMDialogFragment dialogFragment;
        String tag;

        // For example, a context that can still upgrade gives the upgrade-success text even when
        // isOriginHost is true.
        if (confContext != null && confContext.canUpgradeThisFreeMeeting()) {
            dialogFragment = SimpleMessageDialog
                    .newInstance(R.string.zm_msg_upgrade_free_meeting_success_15609, R.string.zm_msg_host_paid_title);
            tag = "SimpleMessageDialog.msg_conf_free_meeting_start_reminder";
        } else if (isOriginHost) {
            dialogFragment = SimpleMessageDialog
                    .newInstance(R.string.zm_msg_conf_paid_meeting_start_reminder, R.string.zm_msg_host_paid_title);
            tag = "SimpleMessageDialog.msg_conf_paid_meeting_start_reminder";
        } else {
            dialogFragment = SimpleMessageDialog
                    .newInstance(R.string.zm_msg_conf_host_paid_reminder, R.string.zm_msg_host_paid_title);
            tag = "SimpleMessageDialog.msg_conf_host_paid_reminder";
        }
        // A distinct tag per case keeps the three messages apart in the fragment manager.
        dialogFragment.show(fm, tag);
    }

    /**
     * A new reminder under the class-name tag on every call; earlier ones are not dismissed here.
     */
    private void showPayerReminder(boolean isBigReminder) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PayerReminderDialog reminder =
                PayerReminderDialog.newInstance(isBigReminder);
        reminder.show(activity.getSupportFragmentManager(),
                PayerReminderDialog.class.getName());
    }

    /**
     * Public entry point that shows at most one spinner: a non-null progressDialog means one is
     * already up, and the call returns.
     */
    public void showVerifyHostKeyDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        // Clearing on cancel lets a later verification show a new spinner; onCallEnded clears it
        // through dismissProgressDialog otherwise.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        // Window features must be requested before the dialog's content is set, which happens
        // inside show().
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(activity.getString(R.string.zm_msg_verifying_hostkey));
        // The spinner closes only on back (cancelable) or through dismissProgressDialog, not by
        // touching outside.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}

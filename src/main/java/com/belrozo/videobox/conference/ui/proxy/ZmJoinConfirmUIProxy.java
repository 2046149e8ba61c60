/*
 * Turns join-confirmation events for a conference screen into dialogs, or into calls on the
 * conference controller. When an activity is bound, two observer maps are registered through
 * helpers held by the base class. One map is keyed by conference UI command types and the other by
 * join-confirm live-data types. Most observers check their value and the activity, and report a
 * null through the exception dump utility. Otherwise they open a dialog or call a handler here.
 * Handlers call getActivity() again when an event arrives, so they act on whichever activity is
 * bound then, and the guest-join dialog is cached in a field between events.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.common.CommonBroadcastModel;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.parceable.NameInputInfo;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.NamePasswordDialog;
import com.belrozo.videobox.conference.ui.dialog.ConfProgressDialog;
import com.belrozo.videobox.conference.ui.dialog.PreviewVideoDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.PipBaseModel;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneModel;
import com.belrozo.videobox.dialog.WebinarDisclaimerDialog;
import com.belrozo.videobox.dialog.NetErrorDialog;
import com.belrozo.videobox.dialog.MultiVanityUrlsDialog;
import com.belrozo.videobox.dialog.ZoomJoinDisclaimerDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.SessionManager;
import com.belrozo.videobox.dialog.GdprConfirmDialog;
import com.belrozo.videobox.dialog.UnmuteAudioPrivacyDialog;
import com.belrozo.videobox.fragment.PrivacyDisclaimerDialog;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.BroadcastMessage;
import us.zoom.proguard.LeaveConfirmActivity;
import us.zoom.proguard.GdprInfo;
import us.zoom.proguard.MeetingInfoResult;
import us.zoom.proguard.PasswordValidateResult;
import us.zoom.proguard.ConfLeaveHelper;
import us.zoom.videomeetings.R;

/**
 * Uses getActivity() and the two observer helpers, confUICmdObserverHelper and
 * joinConfirmObserverHelper, from BaseUiProxy; neither helper is declared in this class.
 */
class ZmJoinConfirmUIProxy extends BaseUiProxy {
    /**
     * Guest-join dialog, built once per bound activity and reused on later requests, so its
     * buttons keep the listeners created for that activity.
     */
    private ZMAlertDialog alertDialog;

    /**
     * Opens the progress dialog and then the name/password dialog on the current activity. With no
     * bound activity it returns silently, so the request is dropped rather than kept for later.
     */
    private void showNamePasswordDialog(NameInputInfo mtgNameInfo) {
        ZMActivity zMActivity = getActivity();
        if (zMActivity == null) {
            return;
        }
        ConfProgressDialog.show(zMActivity, true);
        NamePasswordDialog.show(zMActivity, mtgNameInfo);
    }

    /**
     * Does nothing unless the join-confirm view model exists and the result is valid; an invalid
     * result skips even the scene refresh. A valid result takes one of three paths: the
     * name/password dialog is required, or the screen name is shown without the dialog, or the
     * name is hidden and no dialog is needed.
     */
    private void handleMeetingInfo(MeetingInfoResult meetingInfoResult) {
        ZMActivity zMActivity = getActivity();
        if (zMActivity == null) {
            return;
        }
        JoinConfirmModel joinConfirmModel = (JoinConfirmModel) ConfViewModelManager.getInstance().getViewModel(zMActivity, JoinConfirmModel.class.getName());
        if (joinConfirmModel == null) {
            return;
        }
        if (meetingInfoResult.isValid()) {
            if (meetingInfoResult.isShowNamePassword()) {
                ConfProgressDialog.show(zMActivity, true);
                NameInputInfo nameInputInfo = new NameInputInfo();
                // A hidden screen name removes the name field from the dialog. Otherwise the field
                // is prefilled from the "screen_name" preference (empty if unset), and the model
                // is told the name was prefilled.
                if (meetingInfoResult.isHideScreenName()) {
                    nameInputInfo.setShowScreenName(false);
                } else {
                    nameInputInfo.setScreenName(PreferenceUtil.readStringValue("screen_name", ""));
                    joinConfirmModel.setScreenNamePrefilled(true);
                }
                NamePasswordDialog.show(zMActivity, nameInputInfo);
            } else if (!meetingInfoResult.isHideScreenName()) {
                // With touch exploration on, confirm the saved name (or the device name) without asking.
                AccessibilityManager accessibilityManager = (AccessibilityManager) zMActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // The saved name is read before the accessibility check, even on paths that never
                // use it.
                String savedScreenName = PreferenceUtil.readStringValue("screen_name", "");
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    boolean isTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
                    if (isTouchExplorationEnabled) {
                        // The password is sent as an empty string. If the saved name is empty or
                        // null, the device default name is used, so the join never goes ahead with
                        // a blank name.
                        joinConfirmModel.confirmPasswordAndName("", ZmStringUtils.isEmptyOrNull(savedScreenName) ? Mainboard.getDeviceDefaultName() : savedScreenName);
                    }
                }
            }
            // Runs after every valid result, whichever branch ran above. It looks up the activity
            // again instead of reusing zMActivity.
            VideoSceneModel videoSceneModel = (VideoSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), VideoSceneModel.class.getName());
            if (videoSceneModel != null) {
                videoSceneModel.refreshScene();
            }
        }
    }

    /**
     * A successful result changes something only when it says the user is waiting to join; any
     * other success returns without action. A failure reopens the dialog with the name field
     * hidden and the password error flagged, so the user retypes only the password.
     */
    private void handlePasswordValidateResult(PasswordValidateResult passwordValidateResult) {
        ZMActivity zMActivity = getActivity();
        if (zMActivity == null) {
            return;
        }
        if (passwordValidateResult.isSuccess()) {
            if (passwordValidateResult.isWaitingJoin()) {
                // The lookup key is PipBaseModel's class name, but the result is cast to
                // PipViewModel. The object stored under that key must therefore be a PipViewModel.
                PipViewModel pipViewModel = (PipViewModel) ConfViewModelManager.getInstance().getViewModel(zMActivity, PipBaseModel.class.getName());
                if (pipViewModel != null) {
                    pipViewModel.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                    return;
                }
                return;
            }
            return;
        }
        ConfProgressDialog.show(zMActivity, true);
        NameInputInfo nameInputInfo = new NameInputInfo();
        nameInputInfo.setShowScreenName(false);
        nameInputInfo.setShowPasswordError(true);
        NamePasswordDialog.show(zMActivity, nameInputInfo);
    }

    /**
     * Collects six observers keyed by ZmConfUICmdType and registers them with the bound activity,
     * which fills both of the helper's activity arguments. The raw Observer value type lets
     * observers of different value types share one map.
     */
    private void observeConfUiCommands(ZMActivity zMActivity) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        Observer<CustomizeInfo> unreliableVanityUrlObserver = new Observer<CustomizeInfo>() {
            @Override
            public void onChanged(CustomizeInfo customizeInfo) {
                FragmentActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (customizeInfo == null || activity == null) {
                    // A null value or a missing activity is reported under the command's name. The
                    // return after the report keeps the dialog closed if that call comes back.
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_UNRELIABLE_VANITY_URL");
                    return;
                }
                UnreliableVanityUrlDialog.show(activity.getSupportFragmentManager(), customizeInfo);
            }
        };
        Observer<Boolean> multiVanityUrlsObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                FragmentActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MULTI_VANITY_URLS");
                    return;
                }
                // Only the presence of the Boolean matters; true and false both open the dialog.
                MultiVanityUrlsDialog.show(activity.getSupportFragmentManager());
            }
        };
        Observer<Boolean> verifyMeetingInfoObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_VERIFY_MEETING_INFO");
                    return;
                }
                // As with the other Boolean commands, any non-null value shows the progress
                // dialog; the value itself is ignored.
                ConfProgressDialog.show(activity);
            }
        };
        Observer<MeetingInfoResult> meetingInfoObserver = new Observer<MeetingInfoResult>() {
            @Override
            public void onChanged(MeetingInfoResult meetingInfoResult) {
                if (meetingInfoResult == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_MEETING_INFO");
                    return;
                }
                // The activity is not checked here because handleMeetingInfo checks it itself.
                ZmJoinConfirmUIProxy.this.handleMeetingInfo(meetingInfoResult);
            }
        };
        Observer<PasswordValidateResult> passwordValidateObserver = new Observer<PasswordValidateResult>() {
            @Override
            public void onChanged(PasswordValidateResult passwordValidateResult) {
                if (passwordValidateResult == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_PASSWORD_VALIDATE_RESULT");
                    return;
                }
                ZmJoinConfirmUIProxy.this.handlePasswordValidateResult(passwordValidateResult);
            }
        };
        Observer<Boolean> meetingStatusObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Chooses the label to report: the command name when the value is null, or
                // "confirmModel" when the view model lookup fails. Any non-null Boolean, true or
                // false, confirms the meeting status.
                String missingName;
                if (bool == null) {
                    missingName = "JB_CONFIRM_MEETING_STATUS";
                } else {
                    JoinConfirmModel joinConfirmModel = (JoinConfirmModel) ConfViewModelManager.getInstance().getViewModel(ZmJoinConfirmUIProxy.this.getActivity(), JoinConfirmModel.class.getName());
                    if (joinConfirmModel != null) {
                        joinConfirmModel.onMeetingStatusConfirmed();
                        return;
                    }
                    missingName = "confirmModel";
                }
                ZmExceptionDumpUtils.throwNullPointException(missingName);
            }
        };
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL, unreliableVanityUrlObserver);
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS, multiVanityUrlsObserver);
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO, verifyMeetingInfoObserver);
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_INFO, meetingInfoObserver);
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT, passwordValidateObserver);
        hashMap.put(ZmConfUICmdType.JB_CONFIRM_MEETING_STATUS, meetingStatusObserver);
        // The activity is passed twice, once for each of the helper's activity parameters.
        confUICmdObserverHelper.addConfUICmdObservers(zMActivity, zMActivity, hashMap);
    }

    /**
     * Collects eleven observers keyed by ZmJoinConfirmMLiveDataType and registers them the same
     * way as the conference UI commands.
     */
    private void observeJoinConfirmCommands(ZMActivity zMActivity) {
        HashMap<ZmJoinConfirmMLiveDataType, Observer> hashMap = new HashMap<>();
        Observer<CustomizeInfo> privacyDisclaimerObserver = new Observer<CustomizeInfo>() {
            @Override
            public void onChanged(CustomizeInfo customizeInfo) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (activity == null || customizeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PRIVACY_DISCLAIMER");
                    return;
                }
                PrivacyDisclaimerDialog.show(activity, customizeInfo);
            }
        };
        Observer<Integer> netErrorObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (num == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NET_ERROR_DIALOG");
                    return;
                }
                // The integer carried by the event is passed to the net-error dialog unchanged.
                NetErrorDialog.show(activity, num.intValue());
            }
        };
        Observer<Boolean> webinarDisclaimerObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                FragmentActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_JOIN_WEBINAR_DISCLAIMER");
                    return;
                }
                WebinarDisclaimerDialog.show(activity.getSupportFragmentManager());
            }
        };
        Observer<Boolean> zoomJoinDisclaimerObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                FragmentActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (bool == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_ON_ZOOM_JOIN_DISCLAIMER");
                    return;
                }
                ZoomJoinDisclaimerDialog.show(activity.getSupportFragmentManager());
            }
        };
        Observer<Boolean> loginWhenJoinObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_LOGIN_WHEN_JOIN");
                    return;
                }
                // No activity check is made here; showAuthFailDialog returns early on its own when
                // no activity is bound.
                ZmJoinConfirmUIProxy.this.showAuthFailDialog();
            }
        };
        Observer<NameInputInfo> namePasswordObserver = new Observer<NameInputInfo>() {
            @Override
            public void onChanged(NameInputInfo nameInputInfo) {
                if (nameInputInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_NAME_PASSWORD");
                    return;
                }
                // showNamePasswordDialog handles a missing activity, so only the payload is
                // checked here.
                ZmJoinConfirmUIProxy.this.showNamePasswordDialog(nameInputInfo);
            }
        };
        Observer<Boolean> cdprConfirmObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (activity == null || bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_CDPR_CONFIRM_DIALOG");
                    return;
                }
                // The CDPR event opens SessionManager on the activity; the Boolean value itself is
                // ignored.
                SessionManager.show(activity);
            }
        };
        Observer<GdprInfo> gdprConfirmObserver = new Observer<GdprInfo>() {
            @Override
            public void onChanged(GdprInfo gdprInfo) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (activity == null || gdprInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_GDPR_CONFIRM_DIALOG");
                    return;
                }
                // Any GDPR dialog that findDialog returns is dismissed first, so a repeated event
                // replaces the open dialog with the new texts instead of stacking a second one.
                GdprConfirmDialog findDialog = GdprConfirmDialog.findDialog(activity.getSupportFragmentManager());
                if (findDialog != null) {
                    findDialog.dismiss();
                }
                GdprConfirmDialog.show(activity, gdprInfo.getTitle(), gdprInfo.getMessage(), gdprInfo.getPositiveText(), gdprInfo.getNegativeText());
            }
        };
        Observer<Boolean> guestLoginObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN");
                    return;
                }
                ZmJoinConfirmUIProxy.this.showGuestJoinDialog();
            }
        };
        Observer<String> unmuteAudioPrivacyObserver = new Observer<String>() {
            @Override
            public void onChanged(String str) {
                FragmentActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                // Only the activity is checked; the string, null included, is passed straight to
                // the dialog.
                if (activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING");
                    return;
                }
                UnmuteAudioPrivacyDialog.show(activity.getSupportFragmentManager(), str);
            }
        };
        Observer<Boolean> previewVideoObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (activity == null || bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHOW_PREVIEW_VIDEO_DIALOG");
                    return;
                }
                PreviewVideoDialog.show(activity);
            }
        };
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_NET_ERROR_DIALOG, netErrorObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_JOIN_WEBINAR_DISCLAIMER, webinarDisclaimerObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_ON_ZOOM_JOIN_DISCLAIMER, zoomJoinDisclaimerObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_LOGIN_WHEN_JOIN, loginWhenJoinObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_NAME_PASSWORD, namePasswordObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_CDPR_CONFIRM_DIALOG, cdprConfirmObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_GDPR_CONFIRM_DIALOG, gdprConfirmObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_GUEST_PARTICIPANT_LOGIN_WHEN_JOIN, guestLoginObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_UNMUTE_AUDIO_PRIVACY_WHEN_JOIN_MEETING, unmuteAudioPrivacyObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_PREVIEW_VIDEO_DIALOG, previewVideoObserver);
        hashMap.put(ZmJoinConfirmMLiveDataType.SHOW_PRIVACY_DISCLAIMER, privacyDisclaimerObserver);
        // The same activity fills both arguments, as in the conference UI command registration.
        joinConfirmObserverHelper.addJoinConfirmObservers(zMActivity, zMActivity, hashMap);
    }

    /**
     * Reuses the cached dialog while it belongs to the current activity. If the cached dialog is
     * already showing, it returns without calling show again.
     */
    private void showGuestJoinDialog() {
        ZMActivity zMActivity = getActivity();
        if (zMActivity == null) {
            return;
        }
        // Example: a dialog built while activity A was bound has owner A. After the screen is
        // recreated, getActivity() returns B; A != B, so a new dialog with listeners for B
        // replaces the cached one.
        if (this.alertDialog == null || this.alertDialog.getOwnerActivity() != zMActivity) {
            // A non-cancelable dialog can't be dismissed by the back key, so the user must pick
            // Sign in, Join as guest or Cancel.
            this.alertDialog = new ZMAlertDialog.Builder(zMActivity).setVerticalOptionStyle(true).setMessage(R.string.zm_alert_join_tip_87408).setTitle(R.string.zm_alert_join_the_meeting_title_87408).setCancelable(false).setPositiveButton(R.string.zm_alert_sign_in_to_join_title_87408, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A broadcast goes out through ZmPtBroadCastReceiver with the application
                    // instance before the controller is asked to start the guest login.
                    ZmPtBroadCastReceiver.sendMessage(VideoBoxApplication.getNonNullInstance(), new BroadcastMessage(13, new CommonBroadcastModel(47)));
                    ConfInstManager.getInstance().getConfController().loginToJoinMeetingForGuest();
                }
            }).setNeutralButton(R.string.zm_btn_join_as_guest_87408, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfInstManager.getInstance().getConfController().continueJoinAsGuest();
                }
            }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The leave reason is reported first, in every case. The conference is left
                    // only if the activity bound at click time is a LeaveConfirmActivity;
                    // otherwise only the reason is sent.
                    ConfInstManager.getInstance().getConfController().notifyConfLeaveReason(String.valueOf(1), true);
                    ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                    if (activity instanceof LeaveConfirmActivity) {
                        ConfLeaveHelper.leaveConference((LeaveConfirmActivity) activity);
                    }
                }
            }).create();
            // Builder.create() leaves the owner unset; it is what the check above compares.
            this.alertDialog.setOwnerActivity(zMActivity);
        } else if (this.alertDialog.isShowing()) {
            return;
        }
        this.alertDialog.show();
    }

    /**
     * Chooses texts from the default conference context, and returns early if there is no activity
     * or no context. For a different-cloud meeting it shows only a message, with no title and no
     * login button. Otherwise it uses one shared message, and the title and button depend on login
     * state.
     */
    private void showAuthFailDialog() {
        String message;
        String title = null;
        String buttonText;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return;
        }
        if (defaultConfContext.isDifferentCloudMeetingWithExternalCloud()) {
            message = activity.getString(R.string.zm_join_meeting_fail_dialog_intercloud_msg_364406);
            buttonText = null;
        } else {
            int buttonTextId;
            // Example: a logged-in user gets the switch title and a Switch account button, while a
            // signed-out user gets the sign-in title and a Login button. Both actions go through
            // loginToJoinMeeting.
            if (defaultConfContext.isConfUserLogin()) {
                title = activity.getString(R.string.zm_join_auth_fail_switch_title_164979);
                message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
                buttonTextId = R.string.zm_switch_account_129757;
            } else {
                title = activity.getString(R.string.zm_join_auth_fail_sign_title_164979);
                message = activity.getString(R.string.zm_join_auth_fail_msg_164979);
                buttonTextId = R.string.zm_btn_login;
            }
            buttonText = activity.getString(buttonTextId);
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        // These null checks let the different-cloud case drop the title and positive button,
        // leaving only the message and Cancel.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (buttonText != null) {
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // This calls the ordinary login-to-join path, not the guest variant used by
                    // the guest-join dialog.
                    ConfInstManager.getInstance().getConfController().loginToJoinMeeting();
                }
            });
        }
        builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The activity is read again at click time. It must be a LeaveConfirmActivity for
                // Cancel to leave the conference; otherwise the dialog just closes.
                ZMActivity activity = ZmJoinConfirmUIProxy.this.getActivity();
                if (activity instanceof LeaveConfirmActivity) {
                    ConfLeaveHelper.leaveConference((LeaveConfirmActivity) activity);
                }
            }
        });
        ZMAlertDialog dialog = builder.create();
        // Unlike the guest-join dialog, this one can be dismissed with the back key, but not by
        // touching outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Calls the base binding first, which sets up what getActivity() and the helpers use, and then
     * registers both observer maps. Each binding registers fresh maps for the new activity.
     */
    @Override
    public void onActivityBound(ZMActivity zMActivity) {
        super.onActivityBound(zMActivity);
        observeConfUiCommands(zMActivity);
        observeJoinConfirmCommands(zMActivity);
    }

    /**
     * Returns the class's simple name as a fixed string, so renaming the class does not change it.
     */
    @Override
    protected String getProxyName() {
        return "ZmJoinConfirmUIProxy";
    }
}

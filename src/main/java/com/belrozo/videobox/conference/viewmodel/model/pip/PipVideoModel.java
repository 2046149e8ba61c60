/*
 * Turns conference callbacks (single-user status codes, user-list status codes, UI commands and
 * conference status codes) into ConfLiveData updates, and starts or stops the local camera through
 * the default conference instance's VideoSessionMgr. An ActiveVideoTracker holds the active and
 * deck user id for each instance type: it is used to drop repeated active-video events, and
 * refreshActiveVideoUsers compares it with the module-wide tracker. The VideoSceneModel,
 * FeccViewModel and ConfSceneModel models are fetched by class name from the owning view model to
 * show dialogs, report camera-control changes and refresh the scene. Each override asks the base
 * class first and handles only the codes the base class leaves unconsumed.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.ConfModuleManager;
import com.belrozo.videobox.conference.module.MeetingStateModule;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AbstractConfModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.FeccViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneModel;
import com.belrozo.videobox.monitorlog.MonitorLogger;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingFeatureUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceWhitelistUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.core.lifecycle.ConfLiveData;
import us.zoom.proguard.ActiveVideoTracker;
import us.zoom.proguard.ConfStatus;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.FeccRefreshState;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

/**
 * The live-data lookups used here (getLiveData, getUserCmdLiveData, getConfCmdLiveData,
 * getUICmdLiveData, getConfStatusLiveData) come from AbstractConfModel and are null-checked before
 * every publish, so a missing channel just means no event.
 */
public class PipVideoModel extends AbstractConfModel {

    /**
     * This tracker is mutated in place by onActiveVideoChanged, onUserActiveVideoForDeck and
     * sinkUserActiveVideo. getActiveVideoTracker hands out this same instance, not a copy.
     */
    @NonNull
    private ActiveVideoTracker activeVideoTracker = new ActiveVideoTracker();

    /**
     * The view model may be null. Every lookup of another model below checks this.viewModel first,
     * so a detached model skips those calls instead of failing.
     */
    public PipVideoModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Decides whether to auto-start the camera. With no conference context nothing happens, not
     * even the AUTO_MY_START_VIDEO publish. If video is off in the context or driving mode is on,
     * VideoSceneModel is told the video was not auto-started. Otherwise the camera is started at
     * once, or after the capturer's pop-up delay on whitelisted devices. Example: a delay of 500
     * posts startMyVideo to run 500 ms later and returns without publishing the flag.
     */
    public void onAutoStartVideo(@NonNull Handler handler) {
        ZMLog.i(getLogTag(), "onAutoStartVideo");
        IConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            ZMLog.e(getLogTag(), "onAutoStartVideo: confContext is null");
            return;
        }
        // On this branch the camera stays off, yet AUTO_MY_START_VIDEO is still set to true
        // further down.
        if (!confContext.isVideoOn() || isDrivingMode()) {
            if (this.viewModel != null) {
                VideoSceneModel videoSceneModel =
                        (VideoSceneModel) this.viewModel.getConfModel(VideoSceneModel.class.getName());
                if (videoSceneModel != null) {
                    videoSceneModel.onVideoNotAutoStarted();
                } else {
                    // Reached only when a view model exists but has no VideoSceneModel registered;
                    // the case is reported to ZmExceptionDumpUtils under this tag.
                    ZmExceptionDumpUtils.throwNullPointException("sinkAutoStartVideo");
                }
            }
        } else if (ZmDeviceWhitelistUtils.isInPopUpCameraWhiteList()) {
            // A zero or negative delay means no wait, so control falls through to the immediate
            // start.
            long val = VideoCapturer.getInstance().getPopCameraDelay();
            if (val > 0) {
                ZMLog.d(getLogTag(), "onAutoStartVideo: delay=" + val);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMyVideo();
                    }
                }, val);
                // Returning here skips the AUTO_MY_START_VIDEO publish for the delayed start only.
                return;
            }
            startMyVideo();
        } else {
            startMyVideo();
        }
        // Reached after the not-started branch and after both immediate-start branches.
        ConfLiveData<Boolean> liveData =
                (ConfLiveData<Boolean>) getLiveData(ZmConfLiveDataType.AUTO_MY_START_VIDEO);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Drops repeated events: it compares the incoming user id with the tracker's active id for the
     * same instance type. Example: if the tracker holds 16 for type 1, an event for 16 only logs;
     * an event for 32 stores 32, then publishes ACTIVE_VIDEO_CHANGED.
     */
    public void onActiveVideoChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "onActiveVideoChanged: userInstTypeInfo=%s", userInstTypeInfo.toString());
        long currentUserId = activeVideoTracker.getActiveUserId(userInstTypeInfo.getInstType());
        if (userInstTypeInfo.getUserId() == currentUserId) {
            ZMLog.i(getLogTag(), "onActiveVideoChanged: not changed, ignore. userId=%d", currentUserId);
            return;
        }
        // The tracker is updated before publishing, so an observer that reads
        // getActiveVideoTracker already sees the new id.
        activeVideoTracker.setActiveUserId(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
        notifyActiveVideoChanged(userInstTypeInfo);
    }

    /**
     * Runs for user-list status code 5, and an empty list is ignored outright. If the meeting
     * supports camera control and any listed user is not the local user, FeccViewModel is told the
     * camera-control users changed. The list is published on user-cmd channel 5 only when that
     * channel has active observers, and only then is ConfSceneModel told the video status changed.
     */
    protected void sinkUsersStatusChanged(@NonNull UserListInfo userInstTypeInfos) {
        ZMLog.i(getLogTag(), "sinkUsersStatusChanged userInstTypeInfos=" + userInstTypeInfos.toString());
        List<Long> userIds = userInstTypeInfos.getUserIds();
        if (userIds.isEmpty()) {
            return;
        }
        // Stays false when there is no default context, which skips the camera-control check
        // entirely.
        boolean isMultipleVideoSupported = false;
        IDefaultConfContext defContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (defContext != null) {
            isMultipleVideoSupported = defContext.isMeetingSupportCameraControl();
        }
        if (isMultipleVideoSupported) {
            ConfStatus statusObj = ConfInstManager.getInstance().getConfStatus(userInstTypeInfos.getInstType());
            // Example: a list holding only the local user leaves this false. A list of the local
            // user and user 42 sets it true at the second entry and stops the loop. A null status
            // object leaves it false.
            boolean hasOtherParticipants = false;
            if (statusObj != null) {
                for (Long userId : userIds) {
                    if (!statusObj.isMyself(userId)) {
                        hasOtherParticipants = true;
                        break;
                    }
                }
            }
            if (hasOtherParticipants) {
                if (this.viewModel != null) {
                    FeccViewModel feccViewModel =
                            (FeccViewModel) this.viewModel.getConfModel(FeccViewModel.class.getName());
                    if (feccViewModel != null) {
                        feccViewModel.onCameraControlUsersChanged();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("sinkVideoStatusChanged");
                    }
                }
            }
        }
        ConfLiveData<UserListInfo> liveData =
                (ConfLiveData<UserListInfo>) getUserCmdLiveData(5);
        // Without an active observer, neither the live data nor ConfSceneModel is updated, though
        // FeccViewModel above may already have been notified.
        if (liveData == null || !liveData.hasActiveObservers()) {
            return;
        }
        liveData.setValue(userInstTypeInfos);
        if (this.viewModel != null) {
            ConfSceneModel confSceneModel =
                    (ConfSceneModel) this.viewModel.getConfModel(ConfSceneModel.class.getName());
            if (confSceneModel != null) {
                confSceneModel.onVideoStatusChanged();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("sinkVideoStatusChanged");
            }
        }
    }

    /**
     * true stops the local video and false starts it. Both video-on-before-share flags are cleared
     * first, so even a refused start leaves them false. The final started state is written to
     * ConfDataHelper and published on MutedOrUnMutedVideo, except when a start is refused, which
     * returns before either step.
     */
    public void muteVideo(boolean isVideoMute) {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(getLogTag(), "muteVideo: get videoMgr failed");
            return;
        }
        boolean isStarted;
        ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
        ConfModuleHolder.getInstance().setVideoOnBeforeShare(false);
        if (isVideoMute) {
            if (videoMgr.isVideoStarted()) {
                // The stop call's boolean is inverted: true records the video as not started,
                // false records it as still started. If video was not running, no stop is
                // attempted.
                isStarted = !videoMgr.stopMyVideo(0);
            } else {
                isStarted = false;
            }
        } else {
            // A nonzero reason code blocks the start; the code is passed unchanged to
            // FeccViewModel's dialog.
            int errorType = MeetingUtils.getCannotStartVideoReason();
            if (errorType != 0) {
                showCannotStartVideoDialog(errorType);
                return;
            }
            // The "camera_is_freezed" preference is removed before every start attempt that passed
            // the reason check.
            PreferenceUtil.removeValue("camera_is_freezed");
            isStarted = videoMgr.startMyVideo(0);
            // The failure alert appears only when the capturer is also not capturing, so a false
            // start while capture is still running shows nothing.
            if (!isStarted && !VideoCapturer.getInstance().isCapturing()) {
                alertCameraStartFailed();
            }
        }
        ConfDataHelper.getInstance().setMyVideoStarted(isStarted);
        ConfLiveData<Boolean> liveData =
                (ConfLiveData<Boolean>) getLiveData(ZmConfLiveDataType.MutedOrUnMutedVideo);
        if (liveData != null) {
            liveData.setValue(isStarted);
        }
    }

    /**
     * Returns true when the base class or this switch handles the code, and false for unlisted
     * codes. Handled codes publish on the user-cmd channel of the same number or call a helper.
     * Codes 7, 11, 25 and 26 deliver through postValue, the rest through setValue; keep each as it
     * is when editing.
     */
    @Override
    public boolean onUserStatusChanged(int confInstType, int userStatus, long userId, int data) {
        if (super.onUserStatusChanged(confInstType, userStatus, userId, data)) {
            return true;
        }
        ZMLog.d(getLogTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d",
                confInstType, userStatus, userId, data);
        switch (userStatus) {
            case 19:
                ConfLiveData<UserInstTypeInfo> panelistLiveData =
                        (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(19);
                if (panelistLiveData != null) {
                    panelistLiveData.setValue(new UserInstTypeInfo(confInstType, userId));
                }
                break;
            case 7:
                ConfLiveData<UserInstTypeInfo> liveData =
                        (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(7);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(confInstType, userId));
                }
                break;
            case 11:
                // Code 11 goes through sinkUserActiveVideo, which ignores users in silent mode and
                // does not raise ACTIVE_VIDEO_CHANGED.
                sinkUserActiveVideo(new UserInstTypeInfo(confInstType, userId));
                break;
            case 76:
                // Code 76 clears the started flags only if the video manager reports video is not
                // running.
                clearVideoStartedState();
                break;
            case 59:
                ConfLiveData<UserInstTypeInfo> userStatusLiveData =
                        (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(59);
                if (userStatusLiveData != null) {
                    userStatusLiveData.setValue(new UserInstTypeInfo(confInstType, userId));
                }
                // falls through: status 59 also refreshes the scene
            case 58:
                // Code 58, and code 59 after it publishes, asks ConfSceneModel to rebuild the
                // scene.
                if (this.viewModel != null) {
                    ConfSceneModel confSceneModel =
                            (ConfSceneModel) this.viewModel.getConfModel(ConfSceneModel.class.getName());
                    if (confSceneModel != null) {
                        confSceneModel.refreshScene();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("onUserStatusChanged");
                    }
                }
                break;
            case 77:
                publishUserScreenName(confInstType, userId);
                break;
            case 26:
                sinkUserVideoRequestUnmuteByHost(new UserInstTypeInfo(confInstType, userId));
                break;
            case 25:
                sinkUserVideoMuteByHost(new UserInstTypeInfo(confInstType, userId));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Publishes with no duplicate check; onActiveVideoChanged is the entry point that filters
     * repeats.
     */
    public void notifyActiveVideoChanged(UserInstTypeInfo userInstTypeInfo) {
        ConfLiveData<UserInstTypeInfo> liveData =
                (ConfLiveData<UserInstTypeInfo>) getLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED);
        if (liveData != null) {
            liveData.setValue(userInstTypeInfo);
        }
    }

    /**
     * Acts on codes 5, 17 and 18, but after the base check it returns false for every code,
     * including these three.
     */
    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean isPreAssign, int userStatus, List<Long> userIds) {
        if (super.onUsersStatusChanged(confInstType, isPreAssign, userStatus, userIds)) {
            return true;
        }
        // userIds must be non-null here, because its size is read for the log before any check.
        ZMLog.d(getLogTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d", confInstType, isPreAssign, userStatus, userIds.size());
        switch (userStatus) {
            case 5:
                sinkUsersStatusChanged(new UserListInfo(confInstType, userIds));
                break;
            case 17:
                ConfLiveData<UserListInfo> liveData =
                        (ConfLiveData<UserListInfo>) getUserCmdLiveData(17);
                // Codes 17 and 18 publish the list, wrapped with the instance type, only while
                // someone observes the channel.
                if (liveData != null && liveData.hasActiveObservers()) {
                    liveData.setValue(new UserListInfo(confInstType, userIds));
                }
                break;
            case 18:
                ConfLiveData<UserListInfo> stageLayoutChange =
                        (ConfLiveData<UserListInfo>) getUserCmdLiveData(18);
                if (stageLayoutChange != null && stageLayoutChange.hasActiveObservers()) {
                    stageLayoutChange.setValue(new UserListInfo(confInstType, userIds));
                }
                break;
        }
        return false;
    }

    /**
     * Counting the publish inside onActiveVideoChanged, a changed user id reaches
     * ACTIVE_VIDEO_CHANGED twice and an unchanged one once.
     */
    public void onUserActiveVideo(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "onUserActiveVideo");
        onActiveVideoChanged(userInstTypeInfo);
        notifyActiveVideoChanged(userInstTypeInfo);
    }

    /**
     * Records the deck user for the instance type and publishes it on USER_ACTIVE_VIDEO_FOR_DECK.
     * When that instance reports nobody is sending video, the deck user is also passed to
     * onActiveVideoChanged, which still drops it if it already matches the active id.
     */
    public void onUserActiveVideoForDeck(UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "onUserActiveVideoForDeck userInstTypeInfo=%s", userInstTypeInfo.toString());
        activeVideoTracker.setDeckUserId(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
        ConfLiveData<UserInstTypeInfo> liveData =
                (ConfLiveData<UserInstTypeInfo>) getLiveData(ZmConfLiveDataType.USER_ACTIVE_VIDEO_FOR_DECK);
        if (liveData != null) {
            liveData.setValue(userInstTypeInfo);
        }
        if (ConfInstManager.getInstance().getConfInst(userInstTypeInfo.getInstType()).noOneIsSendingVideo()) {
            onActiveVideoChanged(userInstTypeInfo);
        }
    }

    /**
     * For user id 0, a disabled FECC refresh state is published first, and the method then carries
     * on. It returns false without touching the deck when all of these hold: the video manager
     * exists, it is not in manual mode, same-layout sharing is enabled, and the scene is sharing
     * self in the same layout. Otherwise it updates the deck and returns true. Example: id 0 with
     * all four conditions true publishes the disabled state, then returns false.
     */
    public boolean sinkUserActiveVideoForDeck(UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "sinkUserActiveVideoForDeck");
        FeccRefreshState feccRefreshState = new FeccRefreshState();
        ConfLiveData<FeccRefreshState> liveData =
                (ConfLiveData<FeccRefreshState>) getLiveData(ZmConfLiveDataType.REFRESH_FECC_UI);
        if (userInstTypeInfo.getUserId() == 0) {
            feccRefreshState.setEnabled(false);
            if (liveData != null) {
                liveData.setValue(feccRefreshState);
            }
        }
        // Stays false when there is no view model or no ConfSceneModel, so in that case the deck
        // update goes ahead.
        boolean isSameLayoutShareSelf = false;
        if (this.viewModel != null) {
            ConfSceneModel confSceneModel =
                    (ConfSceneModel) this.viewModel.getConfModel(ConfSceneModel.class.getName());
            if (confSceneModel != null) {
                isSameLayoutShareSelf = confSceneModel.getSceneInfo().isSameLayoutShareSelf();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("sinkUserActiveVideoForDeck");
            }
        }
        VideoSessionMgr videoSessionMgr =
                ConfInstManager.getInstance().getConfInst(userInstTypeInfo.getInstType()).getVideoObj();
        // A null VideoSessionMgr fails the first condition, so the deck update also goes ahead.
        if (videoSessionMgr != null && !videoSessionMgr.isManualMode() &&
                MeetingFeatureUtils.isSameLayoutShareEnabled() && isSameLayoutShareSelf) {
            return false;
        }
        onUserActiveVideoForDeck(userInstTypeInfo);
        return true;
    }

    /**
     * Asks the base class first. A status-change command carrying ConfStatusData returns
     * handleConfStatusChanged's result; with any other payload it falls to false. VIDEO_AUTOSTART
     * publishes when observed but still returns false. The other three commands return true
     * whether or not anything was published.
     */
    @Override
    public <T> boolean handleUICommand(ConfUICmd<T> cmd, T data) {
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
        ZMLog.d(getLogTag(), "handleUICommand type=%s", cmdType.name());
        if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof ConfStatusData) {
                ConfStatusData statusData = (ConfStatusData) data;
                return handleConfStatusChanged(cmd.getCmdInfo().getInstType(), statusData);
            }
        } else if (cmdType == ZmConfUICmdType.VIDEO_AUTOSTART) {
            ConfLiveData<Boolean> liveData =
                    (ConfLiveData<Boolean>) getUICmdLiveData(ZmConfUICmdType.VIDEO_AUTOSTART);
            if (liveData != null && liveData.hasActiveObservers()) {
                liveData.setValue(true);
            }
        } else if (cmdType == ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED) {
            ConfLiveData<Boolean> liveData =
                    (ConfLiveData<Boolean>) getUICmdLiveData(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED);
            // FeccViewModel is notified only when the channel has an active observer, yet the
            // command counts as handled either way.
            if (liveData != null && liveData.hasActiveObservers()) {
                if (this.viewModel != null) {
                    FeccViewModel feccViewModel =
                            (FeccViewModel) this.viewModel.getConfModel(FeccViewModel.class.getName());
                    if (feccViewModel != null) {
                        feccViewModel.onMyVideoStatusChanged();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("handleUICommand");
                    }
                }
                liveData.setValue(true);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF) {
            if (data instanceof Integer) {
                // An Integer payload above zero means show. Example: 1 gives true, while 0 or -1
                // gives false; a non-Integer payload changes nothing but is still reported
                // handled.
                ConfDataHelper.getInstance().setmIsShowMyVideoInGalleryView((Integer) data > 0);
                ConfLiveData<Boolean> liveData =
                        (ConfLiveData<Boolean>) getUICmdLiveData(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ACTION_SHOW_HIDE_VIDEO_PARTICIPANTS) {
            if (data instanceof Integer) {
                // The hide-no-video setting goes to the wall-view conference instance, not the
                // default one used elsewhere in this class.
                VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getWallViewConfInst().getVideoObj();
                if (videoSessionMgr != null) {
                    videoSessionMgr.setHideNoVideoUserInWallView((Integer) data > 0);
                }
                ConfLiveData<Boolean> liveData =
                        (ConfLiveData<Boolean>) getUICmdLiveData(ZmConfUICmdType.ACTION_SHOW_HIDE_VIDEO_PARTICIPANTS);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }
            return true;
        }
        return false;
    }

    @NonNull
    public ActiveVideoTracker getActiveVideoTracker() {
        return this.activeVideoTracker;
    }

    /**
     * Compares the module manager's tracker with this one for the current instance type. Each
     * static helper yields a UserInstTypeInfo or null. A non-null active result goes through
     * onActiveVideoChanged, which also filters it against this tracker. A non-null deck result
     * goes through onUserActiveVideoForDeck.
     */
    public void refreshActiveVideoUsers() {
        ActiveVideoTracker oldTracker = ConfModuleManager.getInstance().getActiveVideoTracker();
        UserInstTypeInfo activeVideo = ActiveVideoTracker.getChangedActiveVideo(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(), oldTracker, this.activeVideoTracker);
        if (activeVideo != null) {
            onActiveVideoChanged(activeVideo);
        }
        UserInstTypeInfo deckUser = ActiveVideoTracker.getChangedDeckVideo(ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(), oldTracker, this.activeVideoTracker);
        if (deckUser != null) {
            onUserActiveVideoForDeck(deckUser);
        }
    }

    /**
     * Fixed tag used by every log call in this class.
     */
    @Override
    protected String getLogTag() {
        return "ZmVideoConfPipModel";
    }

    /**
     * The default camera device is set before the reason check, so it changes even when the start
     * is refused. A refused start shows the dialog and leaves the started flag alone. An attempted
     * start records its result, and MY_VIDEO_STARTED is published only on success.
     */
    public void startMyVideo() {
        ZMLog.i(getLogTag(), "startMyVideo");
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(getLogTag(), "startVideo: videoMgr is null");
            return;
        }
        videoMgr.setDefaultDevice(ImmersiveUtil.getDefaultCameraDevice());
        int errorType = MeetingUtils.getCannotStartVideoReason();
        boolean isStarted;
        if (errorType != 0) {
            showCannotStartVideoDialog(errorType);
        } else {
            isStarted = videoMgr.startMyVideo(0);
            if (!isStarted && !VideoCapturer.getInstance().isCapturing()) {
                alertCameraStartFailed();
            }
            ConfDataHelper.getInstance().setMyVideoStarted(isStarted);
            if (isStarted) {
                ConfLiveData<Boolean> liveData =
                        (ConfLiveData<Boolean>) getLiveData(ZmConfLiveDataType.MY_VIDEO_STARTED);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }
        }
        // Runs after both branches, so any preview is stopped even when the start was refused.
        if (videoMgr.isPreviewing()) {
            videoMgr.stopPreviewDevice(0);
        }
    }

    /**
     * In companion mode, a successful leave publishes ON_LEAVE_VIDEO_COMPANION_MODE; if video is
     * already running, it logs a toggle with false and returns without muting. Otherwise a running
     * video is muted and logged with true, and a stopped one is unmuted and logged with false.
     * Example: companion mode, leave succeeds, video on, so the camera stays on.
     */
    public void toggleVideoStatus() {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(getLogTag(), "toggleVideoStatus: get videoMgr failed");
            return;
        }
        if (MeetingUtils.isInVideoCompanionMode() && videoMgr.leaveVideoCompanionMode()) {
            ConfLiveData<Boolean> liveData =
                    (ConfLiveData<Boolean>) getLiveData(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE);
            if (liveData != null) {
                liveData.setValue(true);
            }
            if (videoMgr.isVideoStarted()) {
                MonitorLogger.logVideoToggle(false);
                return;
            }
        }
        if (videoMgr.isVideoStarted()) {
            muteVideo(true);
            MonitorLogger.logVideoToggle(true);
        } else {
            muteVideo(false);
            MonitorLogger.logVideoToggle(false);
        }
    }

    /**
     * Silently does nothing when there is no view model; a missing FeccViewModel is reported under
     * this method's name.
     */
    private void showCannotStartVideoDialog(int errorType) {
        if (this.viewModel != null) {
            FeccViewModel feccViewModel =
                    (FeccViewModel) this.viewModel.getConfModel(FeccViewModel.class.getName());
            if (feccViewModel != null) {
                feccViewModel.showCannotStartVideoDialog(errorType);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("showCannotStartVideoDialog");
            }
        }
    }

    /**
     * Unknown users publish nothing. The screen name passes through ZmStringUtils.safeString
     * before it goes on user-cmd channel 77.
     */
    private void publishUserScreenName(int confInstType, long userId) {
        CmmUser user = ConfInstManager.getInstance().getConfInst(confInstType).getUserById(userId);
        if (user == null) {
            return;
        }
        ConfLiveData<String> liveData = (ConfLiveData<String>) getUserCmdLiveData(77);
        if (liveData != null) {
            liveData.setValue(ZmStringUtils.safeString(user.getScreenName()));
        }
    }

    /**
     * The host's unmute request is posted only while the local video is off; when video is already
     * running it is dropped.
     */
    private void sinkUserVideoRequestUnmuteByHost(UserInstTypeInfo userInstTypeInfo) {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(getLogTag(), "sinkUserVideoRequestUnmuteByHost: get videoMgr failed");
            return;
        }
        if (videoMgr.isVideoStarted()) {
            return;
        }

        ConfLiveData<UserInstTypeInfo> liveData = (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(26);
        if (liveData != null) {
            liveData.postValue(userInstTypeInfo);
        }
    }

    /**
     * Every listed code returns true even when its channel is missing or has no observers; only
     * unlisted codes return false to handleUICommand. Codes 7, 146, 147 and 148 forward
     * statusData's payload, 22 and 204 forward confNumber, and all others publish true. Codes 19,
     * 171, 173, 174, 204, 216 and 217 use postValue; the rest use setValue.
     */
    private boolean handleConfStatusChanged(int confNumber, @NonNull ConfStatusData statusData) {
        ZMLog.i(getLogTag(), "onConfStatusChanged2, result=%s", statusData.toString());
        ConfLiveData liveData;
        switch (statusData.getCmd()) {
            case 7:
                liveData = (ConfLiveData<Object>) getConfCmdLiveData(7);
                if (liveData == null) {
                    return true;
                }
                Object data = statusData.getData();
                liveData.setValue(data);
                return true;
            case 17:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(17);
                // Code 17 alone among these cases requires an active observer before publishing.
                if (liveData == null || !liveData.hasActiveObservers()) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 19:
                // Code 19 reads the conf-status channel map rather than the conf-cmd map used by
                // the other cases.
                liveData = (ConfLiveData<Boolean>) getConfStatusLiveData(19);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
            case 185:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(185);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 219:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(219);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 21:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(21);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 22:
                // confNumber is the instance type that handleUICommand took from the command info.
                ConfLiveData<Integer> confInst = (ConfLiveData<Integer>) getConfCmdLiveData(22);
                if (confInst != null) {
                    confInst.setValue(confNumber);
                }
                return true;
            case 204:
                ConfLiveData<Integer> postedConfInst = (ConfLiveData<Integer>) getConfCmdLiveData(204);
                if (postedConfInst != null) {
                    postedConfInst.postValue(confNumber);
                }
                return true;
            case 205:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(205);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 216:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(216);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
            case 217:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(217);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
            case 146:
                liveData = (ConfLiveData<Object>) getConfCmdLiveData(146);
                if (liveData == null) {
                    return true;
                }
                Object data146 = statusData.getData();
                liveData.setValue(data146);
                return true;
            case 147:
                liveData = (ConfLiveData<Object>) getConfCmdLiveData(147);
                if (liveData == null) {
                    return true;
                }
                Object data147 = statusData.getData();
                liveData.setValue(data147);
                return true;
            case 148:
                liveData = (ConfLiveData<Object>) getConfCmdLiveData(148);
                if (liveData == null) {
                    return true;
                }
                Object data148 = statusData.getData();
                liveData.setValue(data148);
                return true;
            case 149:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(149);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 171:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(171);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
            case 172:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(172);
                if (liveData == null) {
                    return true;
                }
                liveData.setValue(true);
                return true;
            case 173:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(173);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
            case 174:
                liveData = (ConfLiveData<Boolean>) getConfCmdLiveData(174);
                if (liveData == null) {
                    return true;
                }
                liveData.postValue(true);
                return true;
        }
        return false;
    }

    /**
     * Ignored when the local video is already off. If the channel is missing or nobody observes
     * it, the camera is stopped right here; otherwise stopping is left to the observer. Example:
     * the channel exists without observers, so the video is stopped and the event is still posted.
     */
    private void sinkUserVideoMuteByHost(@NonNull UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "sinkUserVideoMuteByHost, userInstTypeInfo=%s", userInstTypeInfo.toString());
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            ZMLog.e(getLogTag(), "sinkUserVideoMutedByHost: get videoMgr failed");
            return;
        }
        boolean isVideoOn = videoMgr.isVideoStarted();
        if (!isVideoOn) {
            return;
        }

        ConfLiveData<UserInstTypeInfo> liveData = (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(25);
        if (liveData == null || !liveData.hasActiveObservers()) {
            videoMgr.stopMyVideo(0);
        }
        if (liveData != null) {
            liveData.postValue(userInstTypeInfo);
        }
    }

    /**
     * Reads the "drivingMode" int from the app context params, defaulting to -1. A value of 1
     * gives true, and any other explicit value, such as 0, gives false. When the key is absent
     * (-1), the result is true only if driving mode is on by default and not suppressed. With no
     * default context the result is false.
     */
    private boolean isDrivingMode() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        int vehicleMode = confContext.getAppContextParams().getInt("drivingMode", -1);
        if (vehicleMode == 1) {
            return true;
        }
        if (vehicleMode != -1 || !MeetingUtils.isDrivingModeOnByDefault()
                || MeetingStateModule.getInstance().isDrivingModeSuppressed()) {
            return false;
        }
        return true;
    }

    /**
     * A user who is not found, or who is found and not in silent mode, becomes the tracker's
     * active user and is posted on user-cmd channel 11. This sets the tracker directly, without
     * the duplicate check and without ACTIVE_VIDEO_CHANGED. A silent-mode user changes nothing.
     */
    private void sinkUserActiveVideo(UserInstTypeInfo userInstTypeInfo) {
        ZMLog.i(getLogTag(), "sinkUserActiveVideo");
        CmmUser user = ConfInstManager.getInstance().getConfInst(userInstTypeInfo.getInstType())
                .getUserById(userInstTypeInfo.getUserId());
        if (user == null || !user.inSilentMode()) {
            activeVideoTracker.setActiveUserId(userInstTypeInfo.getInstType(), userInstTypeInfo.getUserId());
            ConfLiveData<UserInstTypeInfo> liveData =
                    (ConfLiveData<UserInstTypeInfo>) getUserCmdLiveData(11);
            if (liveData != null) {
                liveData.postValue(userInstTypeInfo);
            }
        }
    }

    /**
     * Does nothing without a view model; a missing FeccViewModel is reported under the alert's
     * name.
     */
    private void alertCameraStartFailed() {
        if (this.viewModel != null) {
            FeccViewModel feccViewModel =
                    (FeccViewModel) this.viewModel.getConfModel(FeccViewModel.class.getName());
            if (feccViewModel != null) {
                feccViewModel.alertStartCameraFailed();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("alertStartCameraFailed");
            }
        }
    }

    /**
     * The three flags are cleared only when video is not running; a running video leaves them
     * untouched, and no video manager means no change.
     */
    private void clearVideoStartedState() {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoMgr == null) {
            return;
        }
        if (!videoMgr.isVideoStarted()) {
            ConfDataHelper.getInstance().setMyVideoStarted(false);
            ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
            ConfModuleHolder.getInstance().setVideoOnBeforeShare(false);
        }
    }
}

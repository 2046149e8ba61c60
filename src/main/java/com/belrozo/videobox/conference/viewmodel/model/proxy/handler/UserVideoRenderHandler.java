/*
 * Drives a single-user video render view and its render unit from conference events.
 * observeLiveData registers four observer groups through the inherited liveDataRegistry:
 * conference live data, conference UI commands, per-user commands and conference commands. Each
 * observer rejects a null payload and then calls one of the sink or on methods here. Those methods
 * fetch the render unit or view from the base class on each call and return when it is missing or
 * of the wrong type. For user lists longer than 100 ids they call the unit's no-argument variant
 * instead of the per-list one, while switchUser, restartRunning and stopRendering start and stop
 * the view itself.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.broadcast.model.pt.CommonEventParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.RenderUiCallbacks;
import com.belrozo.videobox.util.ConfPolicyUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfStatus;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.RenderRefreshable;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;
import us.zoom.proguard.UserVideoEventHandler;

/**
 * Keeps no fields of its own. The view, the unit, the tag and liveDataRegistry all come from
 * BaseActiveViewProxy, so every event acts on whatever view is attached at that moment.
 */
public class UserVideoRenderHandler<T extends ZmSingleUserSubscribingView>
        extends BaseActiveViewProxy<T> implements UserVideoEventHandler, RenderUiCallbacks {

    public UserVideoRenderHandler(String viewId) {
        super(viewId);
    }

    @Override
    public void restartRunning() {
        T renderView = getRenderView();
        if (renderView != null) {
            // Passing false keeps the current bitmap across the restart, unlike switchUser, which
            // clears it. The view restarts with the instance type and user id it reports after
            // stopping.
            renderView.stopRunning(false);
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }

    @Override
    public void observeLiveData(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        observeAvatarAndNetworkLiveData(activity, lifecycleOwner);
        observePtAndAudioTypeLiveData(activity, lifecycleOwner);
        observeUserCmds(activity, lifecycleOwner);
        observeFocusAndWatermarkCmds(activity, lifecycleOwner);
    }

    @Override
    public void applyRenderOperations(List<RenderOperation> operations) {
        // An empty operation list returns before the unit lookup, so the unit is never called with
        // nothing to apply.
        if (operations.isEmpty()) {
            return;
        }
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.doRenderOperations(operations);
        }
    }

    @Override
    public void switchUser(UserInstTypeInfo info) {
        T thumbnailView = getRenderView();
        if (thumbnailView == null) {
            return;
        }
        // A different user stops the view with its bitmap cleared (true) and starts it on the new
        // user. For the same user the view keeps running untouched.
        if (!MeetingUtils.isSameUser(info.getConfInstType(),
                info.getUserId(),
                thumbnailView.getConfInstType(),
                thumbnailView.getUserId())) {
            ZMLog.e(getTag(), "setUserId is not the same with last user");
            thumbnailView.stopRunning(true);
            thumbnailView.startRunning(info.getConfInstType(), info.getUserId());
            // Thumbnail render views are left without the immersive backsplash; every other view
            // type gets it.
            if (!(thumbnailView instanceof ZmBaseThumbnailRenderView)) {
                thumbnailView.setBacksplash(ImmersiveUtil.getBacksplash());
            }
        } else {
            ZMLog.e(getTag(), "setUserId is the same user");
        }
    }

    @Override
    public void sinkPictureReady(UserListInfo listInfo) {
        ZMLog.i(getTag(), "sinkPictureReady");
        IZmRenderUnit renderUnit = getRenderUnit();
        // Only video render units take picture-ready events; other unit types, or no unit, ignore
        // them.
        if (renderUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderUnit;
            List<Long> users = listInfo.getUserIds();
            // For more than 100 users, refresh everyone instead of matching each id.
            if (users.size() > 100) {
                // With 150 ids the no-argument call runs without reading the list; with exactly
                // 100 ids the list is passed through, because the test is strictly greater than.
                videoRenderUnit.onPictureReady();
            } else {
                videoRenderUnit.onPictureReady(listInfo);
            }
        }
    }

    @Override
    public void stopRendering(boolean needCleanBitmap) {
        T renderView = getRenderView();
        if (renderView != null) {
            renderView.stopRunning(needCleanBitmap);
        }
    }

    @Override
    public void updateRenderUnit() {
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.updateUnit();
        }
    }

    @Override
    public void sinkUserNameChanged(UserInstTypeInfo info) {
        ZMLog.i(getTag(), "sinkUserNameChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onNameChanged(info);
        }
    }

    @Override
    public void sinkUserVideoQualityChanged(UserListInfo userInstTypeInfos) {
        ZMLog.i(getTag(), "onUserVideoQualityChanged: userInstTypeInfos=%s", userInstTypeInfos.toString());
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit == null) {
            return;
        }
        List<Long> users = userInstTypeInfos.getUserIds();
        if (users.size() > 100) {
            renderUnit.onNetworkStatusChanged();
        } else {
            renderUnit.onNetworkStatusChanged(userInstTypeInfos);
        }
    }

    @Override
    public void sinkSwitchCamera(boolean before) {
        ZMLog.i(getTag(), "sinkSwitchCamera isBefore=" + before);
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderUnit;
            if (before) {
                videoRenderUnit.onBeforeSwitchCamera();
            } else {
                videoRenderUnit.onAfterSwitchCamera();
            }
        }
    }

    @Override
    public void sinkUserNameTagChanged(UserInstTypeInfo info) {
        ZMLog.i(getTag(), "sinkUserNameTagChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onNameTagChanged(info);
        }
    }

    /**
     * Decides whether an audio-status list concerns the user this unit shows. Only
     * ZmUserVideoRenderUnit units are considered.
     */
    @Override
    public void onUserAudioStatus(UserListInfo listInfo) {
        IZmRenderUnit renderUnit = getRenderUnit();
        if (!(renderUnit instanceof ZmUserVideoRenderUnit)) {
            return;
        }

        ZmUserVideoRenderUnit videoRenderUnit = (ZmUserVideoRenderUnit) renderUnit;
        IConfInst confInst = ConfInstManager.getInstance().getConfInst(listInfo.getConfInstType());
        List<Long> users = listInfo.getUserIds();
        // Past 100 ids the list is not scanned. The unit refreshes once if its user still exists
        // in the list's conference instance, so 120 ids with the unit's user present give exactly
        // one onAudioStatusChanged call.
        if (users.size() > 100) {
            if (confInst.getUserById(videoRenderUnit.getUserId()) != null) {
                videoRenderUnit.onAudioStatusChanged();
            }
            return;
        }

        // Short lists are matched through ConfStatus.isSameUser, which needs the status of the
        // list's conference instance; without it nothing is refreshed.
        ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(listInfo.getConfInstType());
        if (confStatus == null) {
            ZMLog.e(getTag(), "onUserAudioStatus: cannot get confStatus.");
            return;
        }

        long userId = videoRenderUnit.getUserId();
        int userConfInstType = videoRenderUnit.getConfInstType();
        IConfInst userConfInst = ConfInstManager.getInstance().getConfInst(userConfInstType);
        CmmUser user = userConfInst.getUserById(userId);
        // The unit's user id is turned into a node id through the unit's own conference instance.
        // If the user is not found, the stored id is used as is, and a result of 0 means there is
        // nobody to match.
        long nodeId = user != null ? user.getNodeId() : userId;
        if (nodeId == 0) {
            return;
        }

        // Every matching id calls onAudioStatusChanged and the loop does not stop early, so an id
        // listed twice gives two calls.
        for (long listedUserId : users) {
            if (confStatus.isSameUser(listInfo.getConfInstType(), listedUserId, userConfInstType, nodeId)) {
                videoRenderUnit.onAudioStatusChanged();
            }
        }
    }

    @Override
    public void refreshMyself() {
        IConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser user = confInst.getMyself();
        if (user != null) {
            updateUserAudioStatus(confInst.getConfinstType(), user.getNodeId());
        }
    }

    @Override
    public void sinkSkintoneChanged(UserInstTypeInfo info) {
        ZMLog.i(getTag(), "sinkSkintoneChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onSkintoneChanged(info);
        }
    }

    @Override
    public void sinkUserVideoStatusChanged(UserListInfo userVideoInfos) {
        ZMLog.i(getTag(), "onUserVideoStatusChanged");
        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderUnit;
            List<Long> users = userVideoInfos.getUserIds();
            if (users.size() > 100) {
                videoRenderUnit.onVideoStatusChanged();
            } else {
                videoRenderUnit.onVideoStatusChanged(userVideoInfos);
            }
        }
    }

    @Override
    public void sinkAvatarPermissionChanged() {
        ZMLog.i(getTag(), "sinkAvatarPermissionChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onAvatarPermissionChanged();
        }
    }

    @Override
    public void sinkActiveVideoChanged() {
        ZMLog.i(getTag(), "sinkActiveVideoChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onActiveVideoChanged();
        }
    }

    @Override
    public void sinkWatermarkStatusChanged() {
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit == null) {
            return;
        }
        renderUnit.onWatermarkStatusChanged();
    }

    @Override
    public void sinkNetworkRestrictionChanged() {
        ZMLog.i(getTag(), "sinkNetworkRestrictionChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onNetworkRestrictionModeChanged();
        }
    }

    @Override
    public void updateAspectMode() {
        ZMLog.i(getTag(), "updateAspectMode");
        IZmRenderUnit unit = getRenderUnit();
        if (unit == null || !(unit instanceof ZmUserVideoRenderUnit)) {
            return;
        }

        MeetingUtils.applyAspectMode(unit.getConfInstType(),
                unit.getRenderInfo(),
                ConfPolicyUtil.getLayoutMode());
    }

    @Override
    public void onSpotlightStatusChanged() {
        ZMLog.i(getTag(), "onSpotlightStatusChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onSpotlightStatusChanged();
        }
    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        ZMLog.i(getTag(), "onVideoFocusModeWhitelistChanged");
        IZmRenderUnitMessageConsumer renderUnit = getRenderUnit();
        if (renderUnit != null) {
            renderUnit.onAttentionWhitelistChanged();
        }
    }

    /**
     * Single-user form of the short-list path in onUserAudioStatus. The given node id is compared
     * with the unit's user, resolved to a node id the same way, and a match refreshes audio
     * status. The status lookup comes before the unit type check, so a missing ConfStatus is
     * logged even when the unit is not a video unit.
     */
    private void updateUserAudioStatus(int confInstType, long nodeId) {
        ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(confInstType);
        if (confStatus == null) {
            ZMLog.e(getTag(), "updateUserAudioStatus: cannot get confStatus.");
            return;
        }

        IZmRenderUnit renderUnit = getRenderUnit();
        if (renderUnit instanceof ZmUserVideoRenderUnit) {
            ZmUserVideoRenderUnit videoRenderUnit = (ZmUserVideoRenderUnit) renderUnit;
            long userId = videoRenderUnit.getUserId();
            IConfInst userConfInst = ConfInstManager.getInstance().getConfInst(videoRenderUnit.getConfInstType());
            CmmUser user = userConfInst.getUserById(userId);
            long unitNodeId = user != null ? user.getNodeId() : userId;
            if (unitNodeId == 0) {
                return;
            }

            if (confStatus.isSameUser(confInstType, nodeId, videoRenderUnit.getConfInstType(), unitNodeId)) {
                videoRenderUnit.onAudioStatusChanged();
            }
        }
    }

    private void observeAvatarAndNetworkLiveData(FragmentActivity fragmentActivity,
                                                 LifecycleOwner lifecycleOwner) {
        // Keyed by live-data type and handed to addConfLiveDataObservers in one call.
        HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                // As in the other observers except the key 59 one, a null payload goes to the
                // exception dump helper, and the return stops the sink from running if the helper
                // comes back.
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_ACTIVE_SCENE_AVATAR");
                    return;
                }
                sinkAvatarPermissionChanged();
            }
        });
        observers.put(ZmConfLiveDataType.ON_NETWORK_RESTRICTION_MODE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_NETWORK_RESTRICTION_MODE_CHANGED");
                    return;
                }
                sinkNetworkRestrictionChanged();
            }
        });
        // The Boolean payload is passed on unchanged as the before flag of sinkSwitchCamera.
        observers.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                sinkSwitchCamera(t);
            }
        });
        // The payload is only checked for null; sinkActiveVideoChanged takes no arguments.
        observers.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                sinkActiveVideoChanged();
            }
        });
        liveDataRegistry.addConfLiveDataObservers(fragmentActivity, lifecycleOwner, observers);
    }

    private void observePtAndAudioTypeLiveData(FragmentActivity fragmentActivity,
                                               LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> observers = new HashMap<>();

        observers.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<CommonEventParam>() {
            @Override
            public void onChanged(CommonEventParam t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                // Only common event 3 is acted on; any other event value falls through the switch
                // and is ignored.
                switch (t.getEvent()) {
                    case 3:
                        updateAspectMode();
                        break;
                }
            }
        });
        // Any change of the local audio type refreshes the local user's audio status; the Long
        // value is not read.
        observers.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            @Override
            public void onChanged(Long t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_TYPE_CHANGED");
                    return;
                }
                refreshMyself();
            }
        });
        liveDataRegistry.addConfUICmdObservers(fragmentActivity, lifecycleOwner, observers);
    }

    private void observeUserCmds(FragmentActivity fragmentActivity,
                                 LifecycleOwner lifecycleOwner) {
        // Keyed by numeric user-command id, with one observer per key, and handed to
        // addUserCmdObservers.
        SparseArray<Observer> cmdObservers = new SparseArray<>();

        cmdObservers.put(17, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_QUALITY_CHANGED");
                    return;
                }
                sinkUserVideoQualityChanged(t);
            }
        });
        // Keys 92 and 46 both end in sinkUserNameChanged, so either command reaches the unit's
        // onNameChanged.
        cmdObservers.put(92, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                    return;
                }
                sinkUserNameChanged(t);
            }
        });
        cmdObservers.put(59, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                // This entry checks for null with Objects.requireNonNull, which throws
                // NullPointerException directly instead of going through the dump helper. The
                // payload is otherwise unused.
                Objects.requireNonNull(t, "CMD_GROUP_LAYOUT_UPDATE");
                onSpotlightStatusChanged();
            }
        });
        cmdObservers.put(10, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                    return;
                }
                onUserAudioStatus(t);
            }
        });
        cmdObservers.put(16, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                    return;
                }
                sinkPictureReady(t);
            }
        });
        cmdObservers.put(46, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAME_CHANGED");
                    return;
                }
                sinkUserNameChanged(t);
            }
        });
        cmdObservers.put(98, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                    return;
                }
                sinkUserNameTagChanged(t);
            }
        });
        cmdObservers.put(5, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                // Video status is sent to the unit first, then the thumbnail view may refresh; key
                // 18 below does only the thumbnail step.
                sinkUserVideoStatusChanged(t);
                refreshThumbnailIfNeeded(t);
            }
        });
        cmdObservers.put(87, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SKIN_TONE_UPDATE");
                    return;
                }
                sinkSkintoneChanged(t);
            }
        });
        cmdObservers.put(18, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_DATASIZECHANGED");
                    return;
                }
                refreshThumbnailIfNeeded(t);
            }
        });
        liveDataRegistry.addUserCmdObservers(fragmentActivity, lifecycleOwner, cmdObservers);
    }

    private void observeFocusAndWatermarkCmds(FragmentActivity fragmentActivity,
                                                  LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> cmdObservers = new SparseArray<>();

        // These are conference commands, so they go to addConfCmdObservers rather than the
        // user-command registry. Key 185 is also registered by ShareRenderHandler.
        cmdObservers.put(205, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_FOCUS_WHITELIST_CHANGED");
                    return;
                }
                onVideoFocusModeWhitelistChanged();
            }
        });
        cmdObservers.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                sinkWatermarkStatusChanged();
            }
        });
        liveDataRegistry.addConfCmdObservers(fragmentActivity, lifecycleOwner, cmdObservers);
    }

    /**
     * Only views implementing RenderRefreshable are refreshed. Past 100 ids the view refreshes
     * without a lookup. Otherwise MeetingUtils.containsUser must find the view's own instance type
     * and user id in the list, so with 5 ids that exclude the view's user nothing happens.
     */
    private void refreshThumbnailIfNeeded(UserListInfo listInfo) {
        T view = getRenderView();
        if (view instanceof RenderRefreshable) {
            RenderRefreshable thumbnail = (RenderRefreshable) view;
            List<Long> users = listInfo.getUserIds();
            if (users.size() > 100) {
                thumbnail.refresh();
            } else {
                if (MeetingUtils.containsUser(view.getConfInstType(), view.getUserId(), listInfo)) {
                    thumbnail.refresh();
                }
            }
        }
    }
}

/*
 * Passes conference events on to every video render unit of a scrollable gallery view.
 * observeLifecycle registers four groups of observers with the inherited liveDataRegistry: user
 * commands keyed by integer code, conference commands, conference live data and UI commands. Each
 * observer checks its payload for null and then calls a notify or on method. That method wraps the
 * unit call in a UnitAction and hands it to runOnEachUnit, which reads the currently attached
 * render view and runs the action on each of its video units. A render view must be attached
 * before those paths run; otherwise the missing view is reported through ZmExceptionDumpUtils.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.broadcast.model.pt.CommonEventParam;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryItemView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseRenderViewHandler;
import com.belrozo.videobox.util.ConfPolicyUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfInstTypeAndUserId;
import us.zoom.proguard.ConfUserListInfo;
import us.zoom.proguard.GalleryRenderProxy;

/**
 * 画廊视频渲染的viewmodel，渲染处理由每个unit来承载
 */
public class GalleryRenderViewProxy<T extends ZmScrollableGalleryItemView>
        extends BaseRenderViewHandler<T> implements GalleryRenderProxy {

    public GalleryRenderViewProxy(String tag) {
        super(tag);
    }

    /**
     * 在每一个unit上执行某些操所
     */
    private void runOnEachUnit(@NonNull UnitAction unitAction) {
        // The view is fetched on each call rather than cached, so an action targets whichever view
        // is attached at that moment.
        ZmScrollableGalleryItemView view = getRenderView();
        if (view == null) {
            // A missing view is reported through the dump utility; the return covers the case
            // where that call does not throw, so no unit is touched.
            ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
            return;
        }
        ArrayList<IZmUserSubscribingRenderUnit> units = view.getUnits();
        // An empty unit list only logs and returns, so the size written to the log here is always
        // 0.
        if (units.isEmpty()) {
            ZMLog.d(getLogTag(), "runOnEachUnit units size=%d", units.size());
            return;
        }
        // Null entries and units that are not IZmVideoRenderUnit are skipped, so each action sees
        // only video units; the instanceof check guards the cast below.
        for (IZmUserSubscribingRenderUnit unit : units) {
            if (unit == null) {
                continue;
            }
            if (unit instanceof IZmVideoRenderUnit) {
                unitAction.run((IZmVideoRenderUnit) unit);
            }
        }
    }

    private void observeRenderCommands(FragmentActivity activity, LifecycleOwner owner) {
        // Keys are integer user-command codes named by the comment above each entry. Each observer
        // is raw-typed and cast to its payload type, and the cast only fixes the lambda's
        // parameter type, so what the registry delivers for that key must really be of that type.
        SparseArray<Observer> commands = new SparseArray<>();
        // CMD_USER_NAME_CHANGED
        commands.put(46, (Observer<ConfInstTypeAndUserId>) message -> {
            // Unlike most observers in this class, this one throws NullPointerException on a null
            // payload instead of reporting it through the dump utility.
            Objects.requireNonNull(message, "CMD_USER_NAME_CHANGED");
            notifyNameChanged(message.getInstType(), message.getUserId());
        });
        // CMD_USER_NAMETAG_CHANGED
        commands.put(98, (Observer<ConfInstTypeAndUserId>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                return;
            }
            notifyNameTagChanged(message.getInstType(), message.getUserId());
        });
        // CMD_USER_PRONOUNS_STATUS_CHANGED
        commands.put(92, (Observer<ConfInstTypeAndUserId>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                return;
            }
            // Pronoun-status changes go through notifyNameChanged, so units receive onNameChanged
            // for them, the same call a name change produces.
            notifyNameChanged(message.getInstType(), message.getUserId());
        });
        // CMD_VIDEO_STATUS
        commands.put(5, (Observer<ConfUserListInfo>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                return;
            }

            // The whole user list is passed on, and notifyVideoStatus decides from its size
            // whether units see it.
            notifyVideoStatus(message);
        });
        // CMD_AUDIO_STATUS
        commands.put(10, (Observer<ConfUserListInfo>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                return;
            }
            notifyAudioStatus(message);
        });
        // CMD_AUDIO_TYPE_CHANGED
        commands.put(23, (Observer<ConfUserListInfo>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
                return;
            }
            // Audio type changes share notifyAudioStatus with audio status changes, so units
            // receive the same onAudioStatusChanged call for both.
            notifyAudioStatus(message);
        });
        // CMD_PIC_READY
        commands.put(16, (Observer<ConfUserListInfo>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                return;
            }
            notifyPictureReady(message);
        });
        // CMD_GROUP_LAYOUT_UPDATE
        commands.put(59, (Observer<ConfInstTypeAndUserId>) message -> {
            // A null payload throws here; a non-null one is only checked, because spotlight status
            // is refreshed on every unit whatever user the payload names.
            Objects.requireNonNull(message, "CMD_GROUP_LAYOUT_UPDATE");
            onSpotlightStatusChanged();
        });
        commands.put(87, (Observer<ConfInstTypeAndUserId>) message -> {
            if (message == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                return;
            }
            notifySkintoneChanged(message.getInstType(), message.getUserId());
        });
        // All eight observers are registered in one call, tied to the given activity and lifecycle
        // owner.
        liveDataRegistry.addUserCmdObservers(activity, owner, commands);
    }

    private void onVideoFocusModeWhitelistChanged() {
        // A method reference fits UnitAction because the unit is the receiver:
        // IZmVideoRenderUnit::onVideoFocusModeWhitelistChanged means unit ->
        // unit.onVideoFocusModeWhitelistChanged().
        runOnEachUnit(IZmVideoRenderUnit::onVideoFocusModeWhitelistChanged);
    }

    private void notifyAvatarPermission() {
        runOnEachUnit(IZmVideoRenderUnit::onAvatarPermissionChanged);
    }

    private void notifyWatermarkStatus() {
        runOnEachUnit(IZmVideoRenderUnit::onWatermarkStatusChanged);
    }

    private void onSpotlightStatusChanged() {
        runOnEachUnit(IZmVideoRenderUnit::onSpotlightStatusChanged);
    }
    private void notifyPictureReady(@NonNull ConfUserListInfo message) {
        // With more than 100 users in the list, units get the no-argument onPictureReady(); with
        // 100 or fewer, each unit gets the message itself. For example, a list of 150 takes the
        // first branch, while exactly 100 takes the second.
        if (message.getUserList().size() > 100) {
            runOnEachUnit(IZmVideoRenderUnit::onPictureReady);
        } else {
            runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onPictureReady(message));
        }
    }

    private void notifyAudioStatus(ConfUserListInfo message) {
        // Same 100-user split as notifyPictureReady: 101 or more users lead to the no-argument
        // call, fewer pass the message on.
        if (message.getUserList().size() > 100) {
            runOnEachUnit(IZmVideoRenderUnit::onAudioStatusChanged);
        } else {
            runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onAudioStatusChanged(message));
        }
    }
    private void notifyVideoStatus(ConfUserListInfo message) {
        // Same 100-user split again: a large list leads to the no-argument onVideoStatusChanged(),
        // a small one hands the message to each unit.
        if (message.getUserList().size() > 100) {
            runOnEachUnit(IZmVideoRenderUnit::onVideoStatusChanged);
        } else {
            runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onVideoStatusChanged(message));
        }
    }

    private void notifyNameChanged(int userId, long instType) {
        // The ConfInstTypeAndUserId is built inside the lambda, so each unit receives its own new
        // instance rather than one shared object.
        runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onNameChanged(new ConfInstTypeAndUserId(userId, instType)));
    }
    private void notifySkintoneChanged(int userId, long instType) {
        runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onSkintoneChanged(new ConfInstTypeAndUserId(userId, instType)));
    }



    private void notifyNameTagChanged(int userId, long instType) {
        runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.onNameTagChanged(new ConfInstTypeAndUserId(userId, instType)));
    }

    private void notifyActiveVideo() {
        runOnEachUnit(IZmVideoRenderUnit::onActiveVideoChanged);
    }

    private void applyAspectMode(int mode) {
        runOnEachUnit(iZmRenderUnit -> iZmRenderUnit.setAspectMode(mode));
    }

    private void notifySwitchCamera(boolean before) {
        // true runs onBeforeSwitchCamera and false runs onAfterSwitchCamera on every unit, so one
        // live-data flag drives both phases of a camera switch.
        runOnEachUnit(before ?
                renderUnitAction -> renderUnitAction.onBeforeSwitchCamera() :
                renderUnitAction -> renderUnitAction.onAfterSwitchCamera());
    }

    private void observeSceneCommands(FragmentActivity activity, LifecycleOwner owner) {
        // Conference-command observers; each Boolean payload is only checked for null, and its
        // value never chooses what the units are told.
        SparseArray<Observer> cmds = new SparseArray<>();
        cmds.put(144, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                    return;
                }
                notifyAvatarPermission();
            }
        });
        cmds.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                notifyWatermarkStatus();
            }
        });
        cmds.put(205, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
                    return;
                }
                onVideoFocusModeWhitelistChanged();
            }
        });
        // Registered through addConfCmdObservers, a registry separate from the user commands above
        // even though both maps are keyed by int.
        liveDataRegistry.addConfCmdObservers(activity, owner, cmds);
    }
    private void observeUiCommands(FragmentActivity activity, LifecycleOwner owner) {
        // UI commands are keyed by the ZmConfUICmdType enum rather than by integer code.
        HashMap<ZmConfUICmdType, Observer> commands = new HashMap<>();
        commands.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<CommonEventParam>() {
            @Override
            public void onChanged(CommonEventParam event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                // Only event code 3 is acted on; other CommonEventParam codes are ignored here. The
                // aspect mode is read once and then applied to every unit.
                if (event.getEvent() == 3) {
                    applyAspectMode(ConfPolicyUtil.getLayoutMode());
                }
            }
        });

        commands.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // The Boolean's value is not consulted: any non-null change triggers a backsplash
                // update, and no render unit is involved.
                ImmersiveUtil.updateBacksplash(0L, true);
            }
        });
        liveDataRegistry.addConfUICmdObservers(activity, owner, commands);
    }

    private void observeLiveData(FragmentActivity activity, LifecycleOwner owner) {
        // Live-data observers are keyed by ZmConfLiveDataType and registered through a third
        // registry method.
        HashMap<ZmConfLiveDataType, Observer> liveDataTypeWrapperHashMap = new HashMap<>();
        liveDataTypeWrapperHashMap.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                // The payload itself picks the phase: true is before the camera switch, false is
                // after it.
                notifySwitchCamera(aBoolean);
            }
        });
        liveDataTypeWrapperHashMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<ConfInstTypeAndUserId>() {

            @Override
            public void onChanged(ConfInstTypeAndUserId activeConfInstTypeAndUserId) {
                // A null payload throws; otherwise its content is not used, and units are only
                // told that the active video changed.
                Objects.requireNonNull(activeConfInstTypeAndUserId, "ACTIVE_VIDEO_CHANGED");
                notifyActiveVideo();
            }
        });
        liveDataRegistry.addConfLiveDataObservers(activity, owner, liveDataTypeWrapperHashMap);
    }

    @Override
    public void observeLifecycle(FragmentActivity activity, LifecycleOwner owner) {
        // Each helper builds a fresh map and registers it, so every call adds all four observer
        // groups for the given activity and owner.
        observeRenderCommands(activity, owner);
        observeSceneCommands(activity, owner);
        observeLiveData(activity, owner);
        observeUiCommands(activity, owner);
    }

    public void setExtensionsRunning(boolean enabled) {
        // The flag is negated before the unit call: enabled=true passes false to
        // startOrStopExtensions, and enabled=false passes true.
        runOnEachUnit(iZmUserSubscribingRenderUnit -> iZmUserSubscribingRenderUnit.startOrStopExtensions(!enabled));
    }

    /**
     * 更新订阅策略
     */
    @Override
    public void updateSubscription() {
        // Subscription work is left entirely to the view; with no view attached, the null is
        // reported and nothing is updated.
        ZmScrollableGalleryItemView userVideoGalleryView = getRenderView();
        if (userVideoGalleryView == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
            return;
        }
        ZMLog.d(getLogTag(), " updateSubscription userVideoGalleryView=" + userVideoGalleryView);
        userVideoGalleryView.updateSubscription();
    }


    /**
     * Callback that runOnEachUnit runs once per video unit, so lambdas and method references can
     * be passed in as one-off actions.
     */
    private interface UnitAction {
        void run(@NonNull IZmVideoRenderUnit unit);
    }
}

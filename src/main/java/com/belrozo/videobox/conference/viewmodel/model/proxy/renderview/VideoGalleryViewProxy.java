/*
 * Fans conference events out to the video render units inside one gallery view. observeLifecycle
 * registers four groups of observers with liveDataRegistry: user commands, conference commands,
 * conference live data and UI commands. Most observers check their payload and then call a notify
 * helper. Each helper wraps one render-unit call in a UnitAction and hands it to runOnEachUnit,
 * which fetches the units from the currently attached view and applies the action to every
 * non-null unit that implements IZmVideoRenderUnit. The units are looked up again on each event,
 * so the helpers keep no list of their own, and an event that arrives with no view attached is
 * reported and dropped.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.broadcast.model.pt.CommonEventParam;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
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
import us.zoom.proguard.GalleryRenderProxy;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public class VideoGalleryViewProxy<T extends ZmUserVideoGalleryView> extends BaseRenderViewHandler<T> implements GalleryRenderProxy {

    public VideoGalleryViewProxy(String logTag) {
        super(logTag);
    }

    @Override
    public void observeLifecycle(FragmentActivity activity, LifecycleOwner owner) {
        registerUserCmdObservers(activity, owner);
        registerConfCmdObservers(activity, owner);
        registerConfLiveDataObservers(activity, owner);
        registerConfUICmdObservers(activity, owner);
    }

    public void setExtensionsRunning(boolean resume) {
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.startOrStopExtensions(!resume);
            }
        });

    }

    @Override
    public void updateSubscription() {
        // Subscription work is delegated to the gallery view as a whole, not to each unit; without
        // a view the null is reported and nothing else happens.
        ZmUserVideoGalleryView userVideoGalleryView = getRenderView();
        if (userVideoGalleryView == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
            return;
        }
        ZMLog.d(getLogTag(), " updateSubscription userVideoGalleryView=" + userVideoGalleryView);
        userVideoGalleryView.updateSubscription();
    }

    private void setAspectMode(int mode) {
        // mode reaches every video unit unchanged; in this class the only caller passes
        // ConfPolicyUtil.getLayoutMode().
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.setAspectMode(mode);
            }
        });
    }

    private void notifySkinTone(int confInstType, long userId) {
        // Each unit receives its own UserInstTypeInfo built from the same pair of values, so every
        // unit is told about the user, not only a unit showing that user.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onSkintoneChanged(new UserInstTypeInfo(confInstType, userId));
            }
        });
    }

    private void runOnEachUnit(UnitAction unitAction) {
        // This is the loop shared by every notify helper. A missing view is reported through
        // ZmExceptionDumpUtils, while an empty unit list is only logged. Units that are null or do
        // not implement IZmVideoRenderUnit are skipped without a log. For example, with three
        // units of which one is null, the action runs twice.
        ZmUserVideoGalleryView userVideoGalleryView = getRenderView();
        if (userVideoGalleryView == null) {
            ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
            return;
        }

        ArrayList<IZmUserSubscribingRenderUnit> units = userVideoGalleryView.getUnits();
        if (units.isEmpty()) {
            ZMLog.d(getLogTag(), "runOnEachUnit units size=%d", units.size());
            return;
        }

        for (IZmUserSubscribingRenderUnit unit : units) {
            if (unit == null) {
                continue;
            }
            if (!(unit instanceof IZmVideoRenderUnit)) {
                continue;
            }
            unitAction.apply((IZmVideoRenderUnit)unit);
        }
    }

    private void notifyNameChanged(int confInstType, long userId) {
        // Used for both the name and the pronoun commands; the same identity is sent to every
        // unit.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onNameChanged(new UserInstTypeInfo(confInstType, userId));
            }
        });
    }

    private void notifyNameTagChanged(int instType, long userId) {
        // Sends the changed user's identity to all units, one new UserInstTypeInfo per unit.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onNameTagChanged(new UserInstTypeInfo(instType, userId));
            }
        });
    }

    /**
     * The threshold is strict: a list of exactly 100 users takes the onVideoStatusChanged(info)
     * path, while 101 or more take the no-argument overload. info must be non-null, which both
     * observers that call this check first.
     */
    private void notifyVideoStatus(UserListInfo info) {
        // Large updates refresh every unit without passing the user list
        if (info.getUserList().size() > 100) {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onVideoStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onVideoStatusChanged(info);
                }
            });
        }
    }

    private void notifyAudioStatus(UserListInfo info) {
        // Uses the same strict 100-user threshold as video status. Above it, units get
        // onAudioStatusChanged() without the list; at 100 or fewer, they get the list.
        if (info.getUserList().size() > 100) {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onAudioStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onAudioStatusChanged(info);
                }
            });
        }
    }

    private void notifyPictureReady(UserListInfo info) {
        // Uses the same 100-user threshold. Large lists trigger onPictureReady() with no argument;
        // smaller ones pass the list on.
        if (info.getUserList().size() > 100) {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onPictureReady();
                }
            });
        } else {
            runOnEachUnit(new UnitAction() {
                @Override
                public void apply(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onPictureReady(info);
                }
            });
        }
    }

    private void notifyCameraSwitch(boolean beforeSwitch) {
        // true selects onBeforeSwitchCamera and false selects onAfterSwitchCamera. The
        // IN_SCENE_BEFORE_SWITCH_CAMERA observer passes its value straight here, so that one
        // live-data entry carries both phases.
        runOnEachUnit(beforeSwitch ? new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onBeforeSwitchCamera();
            }
        } : new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onAfterSwitchCamera();
            }
        });
    }

    private void notifyWatermarkChanged() {
        // The watermark command carries only a Boolean that is null-checked, so units are notified
        // without any data.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onWatermarkStatusChanged();
            }
        });
    }

    private void onSpotlightStatusChanged() {
        // Reached from the group-layout command; that payload is only null-checked, and every unit
        // is notified without it.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onSpotlightStatusChanged();
            }
        });
    }

    private void onVideoFocusModeWhitelistChanged() {
        // Reached from a conference command whose Boolean payload is only null-checked.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onVideoFocusModeWhitelistChanged();
            }
        });
    }

    private void notifyAvatarPermissionChanged() {
        // Every unit is notified regardless of which users the permission change affects.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onAvatarPermissionChanged();
            }
        });
    }

    private void notifyActiveVideoChanged() {
        // Every unit is notified whichever user became active; the ACTIVE_VIDEO_CHANGED payload is
        // only checked for null.
        runOnEachUnit(new UnitAction() {
            @Override
            public void apply(IZmVideoRenderUnit renderUnit) {
                renderUnit.onActiveVideoChanged();
            }
        });
    }

    private void registerConfCmdObservers(FragmentActivity activity, LifecycleOwner owner) {

        // Conference commands are keyed by integer id in a SparseArray. Each observer below
        // null-checks its Boolean and then calls a notify helper that takes no arguments, so the
        // value itself is never read.
        SparseArray<Observer> liveDataObservers = new SparseArray<>();

        liveDataObservers.put(205, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
                    return;
                }
                onVideoFocusModeWhitelistChanged();
            }
        });

        liveDataObservers.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                notifyWatermarkChanged();
            }
        });

        liveDataObservers.put(144, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                    return;
                }
                notifyAvatarPermissionChanged();
            }
        });

        liveDataRegistry.addConfCmdObservers(activity, owner, liveDataObservers);
    }

    private void registerConfLiveDataObservers(FragmentActivity activity, LifecycleOwner owner) {

        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();

        // The Boolean selects the camera-switch phase, so here the value matters and not only its
        // presence.
        map.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                notifyCameraSwitch(aBoolean);
            }
        });

        map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                // Unlike most observers here, a null payload throws NullPointerException from
                // Objects.requireNonNull instead of being reported and skipped.
                Objects.requireNonNull(userInstTypeInfo, "ACTIVE_VIDEO_CHANGED");
                notifyActiveVideoChanged();
            }
        });

        liveDataRegistry.addConfLiveDataObservers(activity, owner, map);
    }

    private void registerConfUICmdObservers(FragmentActivity activity, LifecycleOwner owner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();

        map.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<CommonEventParam>() {
            @Override
            public void onChanged(CommonEventParam eventParam) {
                if (eventParam == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                // Only an event value of 3 re-reads the layout mode from ConfPolicyUtil and
                // applies it as every unit's aspect mode; other events are ignored.
                if (eventParam.getEvent() == 3) {
                    setAspectMode(ConfPolicyUtil.getLayoutMode());
                }
            }
        });

        map.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true sets the current ImmersiveUtil backsplash, applied to the gallery view
                // as a whole rather than to each unit.
                if (!aBoolean) {
                    return;
                }
                ZmUserVideoGalleryView zmUserVideoGalleryView = getRenderView();
                if (zmUserVideoGalleryView != null) {
                    zmUserVideoGalleryView.setBacksplash(ImmersiveUtil.getBacksplash());
                }
            }
        });

        map.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // A non-null settings change requests a backsplash update with 0L and true; the
                // Boolean's value is not otherwise used.
                ImmersiveUtil.updateBacksplash(0L, true);
            }
        });
        liveDataRegistry.addConfUICmdObservers(activity, owner, map);
    }

    private void registerUserCmdObservers(FragmentActivity activity, LifecycleOwner owner) {
        // Some helpers serve several keys: two keys route to notifyNameChanged and two to
        // notifyAudioStatus, so one render-unit call can be triggered by different commands.
        SparseArray<Observer> liveDataObservers = new SparseArray<>();

        liveDataObservers.put(92, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                    return;
                }
                notifyNameChanged(userInstTypeInfo.getConfInstType(), userInstTypeInfo.getUserId());
            }
        });

        liveDataObservers.put(46, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                // A null payload throws here instead of being reported, the same as the other
                // requireNonNull observers.
                Objects.requireNonNull(userInstTypeInfo, "CMD_USER_NAME_CHANGED");
                notifyNameChanged(userInstTypeInfo.getConfInstType(), userInstTypeInfo.getUserId());
            }
        });

        liveDataObservers.put(98, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                    return;
                }
                notifyNameTagChanged(userInstTypeInfo.getConfInstType(), userInstTypeInfo.getUserId());
            }
        });

        liveDataObservers.put(59, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                // The UserInstTypeInfo is only null-checked; the spotlight refresh goes to every
                // unit without it.
                Objects.requireNonNull(userInstTypeInfo, "CMD_GROUP_LAYOUT_UPDATE");
                onSpotlightStatusChanged();
            }
        });

        // Video status, audio and picture-ready commands deliver whole user lists, which the
        // helpers forward or drop depending on the 100-user threshold.
        liveDataObservers.put(5, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo userListInfo) {
                if (userListInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                notifyVideoStatus(userListInfo);
            }
        });

        liveDataObservers.put(87, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SKIN_TONE_UPDATE");
                    return;
                }
                notifySkinTone(userInstTypeInfo.getConfInstType(), userInstTypeInfo.getUserId());
            }
        });

        liveDataObservers.put(10, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo userListInfo) {
                if (userListInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                    return;
                }
                notifyAudioStatus(userListInfo);
            }
        });

        liveDataObservers.put(23, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo userListInfo) {
                if (userListInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
                    return;
                }
                notifyAudioStatus(userListInfo);
            }
        });

        liveDataObservers.put(16, new Observer<UserListInfo>() {
            @Override
            public void onChanged(UserListInfo userListInfo) {
                if (userListInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                    return;
                }
                notifyPictureReady(userListInfo);
            }
        });
        liveDataRegistry.addUserCmdObservers(activity, owner, liveDataObservers);
    }

    /**
     * Callback form taken by runOnEachUnit; each notify helper supplies an implementation that
     * makes one render-unit call, so the null and type filtering lives in one place.
     */
    private interface UnitAction {
        void apply(IZmVideoRenderUnit renderUnit);
    }
}

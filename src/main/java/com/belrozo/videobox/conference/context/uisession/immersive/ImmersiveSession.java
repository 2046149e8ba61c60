/*
 * Connects immersive-view commands and user events to ZmImmersiveUIProxy, which does the view
 * work. onStart registers the session for a static set of command types, onAttach hands the
 * attached activity to the proxy, and onDestroy detaches the proxy before the base teardown.
 * handleCommand maps each immersive command to a proxy call. The two update commands, and session
 * events with action 0 or 1, recompute from ZmImmersiveMgr whether the immersive gallery view is
 * locked.
 */
package com.belrozo.videobox.conference.context.uisession.immersive;

import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveUIProxy;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISession;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfModuleHub;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UserEventItem;
import us.zoom.videomeetings.R;

public class ImmersiveSession extends ZmUISession {

    private static final String TAG = "ZmImmersiveSession";
    /**
     * Static and filled once in the static initializer, so every instance registers the same ten
     * command types.
     */
    private static final HashSet<ZmConfUICmdType> immersiveCmds = new HashSet<>();
    /**
     * One proxy per session; it receives the activity in onAttach and is told to detach in
     * onDestroy.
     */
    private ZmImmersiveUIProxy uiProxy = new ZmImmersiveUIProxy();


    static {
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_ENABLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_DISABLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED);
        immersiveCmds.add(ZmConfUICmdType.USERS_STATUS_CHANGED);
        immersiveCmds.add(ZmConfUICmdType.USER_EVENTS);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
    }

    public ImmersiveSession(ConfUICmdManager cmdManager, ConfInnerMsgManager topPriorityMsgTransponder) {
        super(cmdManager, topPriorityMsgTransponder);
    }

    @Override
    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        super.onStart(activity, sessionType);
        // With no command manager, registration is skipped without any report.
        if (cmdManager != null) {
            cmdManager.addConfUICommands(this, immersiveCmds);
        }
    }

    private void refreshGalleryLock() {
        // The lock state is recomputed only once the conference module hub is initialized; before
        // that, the call does nothing.
        if (ConfModuleHub.getInstance().isInitialized()) {
            uiProxy.lockImmersiveGalleryView(ZmImmersiveMgr.getInstance().shouldLockImmersiveGalleryView());
        }
    }

    @Override
    protected boolean handleSessionEvent(boolean isFromEventTaskTack,
            int action, List<UserEventItem> eventsL) {
        // Actions 0 and 1 report the event as handled; every other action returns false.
        switch (action) {
            case 0:
            case 1: {
                refreshGalleryLock();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(ZMActivity activity) {
        super.onAttach(activity);
        // Checked after super.onAttach, so the proxy gets the field the base class has set and is
        // not notified when that field is null.
        if (this.activity != null) {
            uiProxy.notifyUIAttached(this.activity);
        }
    }

    @Override
    protected <T> boolean handleCommand(ConfUICmd<T> commandPack) {
        final ZmConfUICmdType cmdType = commandPack.getCmdKey().getCmdType();
        T data = commandPack.getData();
        switch (cmdType){
            case IMMERSE_MODE_ENABLE:
                // A non-Boolean payload goes to ZmExceptionDumpUtils as an IllegalStateException,
                // yet the command is still reported as handled by the return true below.
                if (data instanceof Boolean) {
                    uiProxy.applyImmersiveView((Boolean)data);
                    // The immersive state is refreshed only after the proxy has applied the view.
                    ImmersiveUtil.refreshImmersiveState();
                } else {
                    ZmExceptionDumpUtils.throwRuntimeException(new IllegalStateException("data must be boolean here!"));
                }
                return true;
            case IMMERSE_MODE_DISABLE:
                if (data instanceof Boolean) {
                    uiProxy.destroyImmersiveView((Boolean)data);
                    ImmersiveUtil.refreshImmersiveState();
                } else {
                    ZmExceptionDumpUtils.throwRuntimeException(new IllegalStateException("data must be boolean here!"));
                }
                return true;
            case IMMERSE_MODE_SHOW_DOWNLOAD_BAR:
                uiProxy.checkShowDownloadBar();
                return true;
            case IMMERSE_MODE_HIDE_DOWNLOAD_BAR:
                uiProxy.destroyDownloadBar();
                return true;
            case IMMERSE_TIP_DOWNLOAD_FAILED:
                uiProxy.checkShowImmersiveTip(
                        R.string.zm_msg_immersive_download_failed_206958);
                return true;
            case IMMERSE_TIP_VERSION_INCOMPATIBLE:
                uiProxy.checkShowImmersiveTip(
                        R.string.zm_msg_immersive_parser_version_not_compatible_258863);
                return true;
            // Both update commands refresh the lock but return false, so they count as not
            // consumed by this session.
            case IMMERSE_MODE_UPDATE:
            case IMMERSE_MODE_UPDATE_RELOAD:
                refreshGalleryLock();
                return false;
        }
        // USERS_STATUS_CHANGED and USER_EVENTS are registered but have no case here, so they end
        // at this false.
        return false;
    }

    @Override
    public void onDestroy(ZMActivity activity) {
        // The proxy is detached before the base teardown runs.
        uiProxy.notifyUIDetached();
        super.onDestroy(activity);
    }

    @Override
    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Immersive;
    }

    @Override
    protected String getSessionName() {
        return TAG;
    }
}

/*
 * Hosts floating conference panels inside one container view: the far-end camera control panel,
 * the remote-control float panel and mouse pointer, the share waiting and title panel, the
 * companion-mode panel and the device-test panel. onCreateView registers observers on conference,
 * share and UI-command live data, and each observer turns an event into a show, hide or update
 * call on the shared containerFactory, keyed by layout resource. Approval dialogs for
 * camera-control requests are kept in a map by node id so each requester gets only one open
 * dialog. onDestroy dismisses any open dialogs and destroys the factory before the base teardown.
 */
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.module.confinst.ShareUiDispatcher;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.FeccViewModel;
import com.belrozo.videobox.conference.viewmodel.model.SceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.FeccRequestEvent;
import com.belrozo.videobox.utils.meeting.MeetingFeatureUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfStatus;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.ShareSourceInfo;
import us.zoom.proguard.FeccRefreshState;
import us.zoom.videomeetings.R;

/**
 * dynamic container manager, it will manage fecc panel, share panel
 */
public class DynamicContentContainer extends BaseConfContainer {
    /**
     * Open camera-control request dialogs keyed by the requester's node id; an entry is added just
     * before the dialog is shown and removed by its dismiss listener.
     */
    private final HashMap<Long, ZMAlertDialog> shareDialogs = new HashMap<>();

    /**
     * the factory for commonly used dynamic container
     */
    private ContainerFactory containerFactory = new ContainerFactory() {
        // Every panel the factory creates is attached to this container's own view.
        @Override
        protected ViewGroup getContainerView() {
            return DynamicContentContainer.this.containerView;
        }

        @Override
        protected String getTag() {
            return "ZmDynamicContentContainers";
        }

        // Maps a panel layout to the parent it is attached to; each of the six known layouts
        // resolves to the same container view.
        @Override
        protected ViewGroup getViewGroup(@LayoutRes int layoutRes) {
            // Layouts the view cache does not know about are reported through ZmExceptionDumpUtils
            // and yield no parent.
            if (viewCache.get(layoutRes) == 0) {
                ZmExceptionDumpUtils.throwNullPointException("ZmDynamicContentContainerFactory getViewGroup");
                return null;
            }
            if (layoutRes == R.layout.zm_dynamic_fecc_panel) {
                return DynamicContentContainer.this.containerView;
            } else if (layoutRes == R.layout.zm_dynamic_rc_float_panel) {
                return DynamicContentContainer.this.containerView;
            } else if (layoutRes == R.layout.zm_dynamic_rc_mouse) {
                return DynamicContentContainer.this.containerView;
            } else if (layoutRes == R.layout.zm_dynamic_view_share_state_panel) {
                return DynamicContentContainer.this.containerView;
            } else if (layoutRes == R.layout.zm_conf_state_companion_mode) {
                return DynamicContentContainer.this.containerView;
            } else if (layoutRes == R.layout.zm_dynamic_view_device_test_state_panel) {
                return DynamicContentContainer.this.containerView;
            }

            // Any layout outside the six known panels is reported the same way and gets a null
            // parent.
            ZmExceptionDumpUtils.throwNullPointException("ZmDynamicContentContainerFactory getViewGroup");
            return null;
        }
    };

    /**
     * Same tag as the factory, so log lines from both share one filter.
     */
    @Override
    protected String getTag() {
        return "ZmDynamicContentContainers";
    }

    /**
     * Registers every observer group against the activity as lifecycle owner; with no activity
     * nothing is registered and no panel can appear.
     */
    @Override
    public void onCreateView(@NonNull ViewGroup parentView) {
        super.onCreateView(parentView);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        initFeccLiveData(activity);
        initConfUICmdLiveData(activity);
        initShareLiveData(activity);
        // Seeds the companion-mode state before the device-test setup, which may show its panel
        // right away.
        containerFactory.updateCompanionMode(ConfDisplayHelper.getInstance().isCompanionMode());
        // Runs last because it can show the device-test panel immediately if the conference is
        // already in device-test mode.
        initDeviceTestLiveData(activity);
    }

    /**
     * Intentionally empty; the companion panel is resumed explicitly each time it is shown rather
     * than when this container resumes.
     */
    @Override
    public void onResume() {
    }

    /**
     * Lets the owning screen toggle companion mode directly, with the same factory call used at
     * creation.
     */
    public void setCompanionMode(boolean isShown) {
        containerFactory.updateCompanionMode(isShown);
    }

    /**
     * Builds a map from conference live-data types to observers and registers them together; each
     * observer reports a null value through ZmExceptionDumpUtils and returns without changing any
     * panel.
     */
    private void initFeccLiveData(@NonNull final ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> liveDataImplHashMap = new HashMap<>();
        // Leaving companion mode hides the companion panel whatever the boolean's value; the value
        // is only checked for null.
        liveDataImplHashMap.put(ZmConfLiveDataType.ON_LEAVE_VIDEO_COMPANION_MODE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_LEAVE_VIDEO_COMPANION_MODE");
                    return;
                }
                containerFactory.hide(R.layout.zm_conf_state_companion_mode);
            }
        });
        // Only announces the chosen camera to screen-reader users: true announces the front
        // camera, false the back camera; nothing visual changes.
        liveDataImplHashMap.put(ZmConfLiveDataType.FECC_SWITCH_CAMERA_AX, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                final ZMActivity context = getActivity();
                if (aBoolean == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_SWITCH_CAMERA_AX");
                    return;
                }

                if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
                    ZmAccessibilityUtils.announceNoInterruptForAccessibilityCompat(containerView, aBoolean
                            ? R.string.zm_accessibility_selected_front_camera_23059
                            : R.string.zm_accessibility_selected_back_camera_23059);
                }
            }
        });
        // Shows or hides the camera-control panel according to the refresh state, then passes the
        // refresh flag to the panel.
        liveDataImplHashMap.put(ZmConfLiveDataType.REFRESH_FECC_UI, new Observer<FeccRefreshState>() {
            @Override
            public void onChanged(@Nullable FeccRefreshState feccRefreshState) {
                if (feccRefreshState == null) {
                    ZmExceptionDumpUtils.throwNullPointException("REFRESH_FECC_UI");
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // When no refresh is needed the panel is removed; otherwise it is shown first so
                // that getContainer can return it.
                if (!feccRefreshState.isRefreshNeeded()) {
                    containerFactory.hide(R.layout.zm_dynamic_fecc_panel);
                } else {
                    containerFactory.show(activity, R.layout.zm_dynamic_fecc_panel);
                    BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_fecc_panel);
                    // The flag is applied only when the created container really is a
                    // FeccContainer.
                    if (container instanceof FeccContainer) {
                        ((FeccContainer) container).setRefreshing(feccRefreshState.getRefreshFlag());
                    }
                }

            }
        });

        // A remote user asking to control this device's camera opens an approve or decline dialog.
        liveDataImplHashMap.put(ZmConfLiveDataType.FECC_USER_REQEST_CONTROL_MY_CAM, new Observer<FeccRequestEvent>() {
            @Override
            public void onChanged(@Nullable FeccRequestEvent feccRequestEvent) {
                if (feccRequestEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("FECC_USER_REQEST_CONTROL_MY_CAM");
                    return;
                }
                showFeccRequest(feccRequestEvent);
            }
        });

        // Only the switch back to the normal conference view affects the companion panel; other
        // view modes are ignored.
        liveDataImplHashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(@Nullable ZmConfViewMode mode) {
                ZMActivity activity = getActivity();
                if (mode == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_CONF_VIEW_MODE_CHANGED");
                    return;
                }
                if (mode == ZmConfViewMode.CONF_VIEW) {
                    // The companion panel is shown only when the device supports companion mode
                    // and the feature is not disabled; otherwise it is hidden.
                    if (!MeetingUtils.isCompanionSupported()
                            || MeetingFeatureUtils.isCompanionDisabled()) {
                        containerFactory.hide(R.layout.zm_conf_state_companion_mode);
                    } else {
                        containerFactory.show(activity, R.layout.zm_conf_state_companion_mode);
                        BaseConfContainer container = containerFactory.getContainer(R.layout.zm_conf_state_companion_mode);
                        if (container != null) {
                            container.onResume();
                        }
                    }
                }
            }
        });

        // The activity is passed both as context and as lifecycle owner for every observer in the
        // map.
        confLiveDataHelper.addObservers(activity, activity, liveDataImplHashMap);
    }

    /**
     * Registers the share-related observers; as in the conference group, a null value or a missing
     * activity is reported and the event is dropped.
     */
    private void initShareLiveData(@NonNull final ZMActivity activity) {
        HashMap<ZmShareLiveDataType, Observer> liveDataImplHashMap = new HashMap<>();
        // Both own-share and other-share status changes go to updateCompanionMode with the new
        // sharing flag.
        liveDataImplHashMap.put(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (b == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_EVENT_MY_SHARE_STATUS_CHANGED");
                    return;
                }

                updateCompanionMode(b);
            }
        });
        liveDataImplHashMap.put(ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (b == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED");
                    return;
                }

                updateCompanionMode(b);
            }
        });
        // Receiving remote-control privilege updates the float panel's control state for the user
        // it names.
        liveDataImplHashMap.put(ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypeInfo userInstTypeInfo) {
                ZMActivity context = getActivity();
                if (userInstTypeInfo == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                    return;
                }
                handleRemoteControlPrivilege(userInstTypeInfo);

            }
        });
        // The payload is the node id of the user who began remote control; it decides whether this
        // device drives the remote mouse.
        liveDataImplHashMap.put(ZmShareLiveDataType.REMOTE_CONTROL_STARTED, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long nodeId) {
                ZMActivity context = getActivity();
                if (nodeId == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                    return;
                }
                handleRemoteControlStarted(nodeId);
            }
        });
        // Moves the pointer only if the remote mouse panel already exists; this event never
        // creates it.
        liveDataImplHashMap.put(ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO, new Observer<Point>() {
            @Override
            public void onChanged(@Nullable Point point) {
                ZMActivity context = getActivity();
                if (point == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                    return;
                }
                moveRemoteMouse(point);
            }
        });

        // true shows the waiting-for-share text, false clears it.
        liveDataImplHashMap.put(ZmShareLiveDataType.SHOW_SHARE_WAIT, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                ZMActivity context = getActivity();
                if (show == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_GET_REMOTE_CONTROL_PRIVILEGE");
                    return;
                }
                showWaiting(show);
            }
        });
        // Leaving the share view closes both the share state panel and the remote-control float
        // panel; the remote mouse panel is left untouched here.
        liveDataImplHashMap.put(ZmShareLiveDataType.SWITCHOUT_FROM_SHARE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                ZMActivity context = getActivity();
                if (b == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_SETTING_TYPE_CHANGED");
                    return;
                }
                containerFactory.hide(R.layout.zm_dynamic_view_share_state_panel);
                containerFactory.hide(R.layout.zm_dynamic_rc_float_panel);
            }
        });

        // Re-reads the share title into the share state panel if that panel exists.
        liveDataImplHashMap.put(ZmShareLiveDataType.SHARE_UPDATESHARINGTITLE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                ZMActivity context = getActivity();
                if (b == null || context == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_UPDATESHARINGTITLE");
                    return;
                }
                refreshShareTitle();
            }
        });
        shareLiveDataHelper.addObservers(activity, activity, liveDataImplHashMap);
    }

    /**
     * Outcomes: sharing with companion support hides the panel; sharing without support does
     * nothing; not sharing with support shows and resumes the panel; not sharing without support
     * hides it.
     */
    private void updateCompanionMode(boolean isSharing) {
        if (isSharing) {
            if (!MeetingUtils.isCompanionSupported()) {
                return;
            }
        } else {
            if (MeetingUtils.isCompanionSupported()) {
                // getContainer can return the panel only after show has created it, so the resume
                // call follows the show.
                containerFactory.show(getActivity(), R.layout.zm_conf_state_companion_mode);
                BaseConfContainer container = containerFactory.getContainer(R.layout.zm_conf_state_companion_mode);
                if (container != null) {
                    container.onResume();
                }
                return;
            }
        }
        containerFactory.hide(R.layout.zm_conf_state_companion_mode);
    }

    /**
     * Only one UI command is observed here; it forwards the camera-control command to the
     * FeccViewModel when one exists for the activity.
     */
    private void initConfUICmdLiveData(@NonNull final ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> liveDataImplHashMap = new HashMap<>();
        liveDataImplHashMap.put(ZmConfUICmdType.VIDEO_FECC_CMD, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData VIDEO_FECC_CMD");
                    return;
                }
                // The view model is looked up on each event instead of being cached, so a null
                // result just drops the command.
                FeccViewModel feccViewModel = (FeccViewModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), FeccViewModel.class.getName());
                if (feccViewModel != null) {
                    feccViewModel.handleFeccCmd();
                }
            }
        });

        confLiveDataHelper.addConfUICmdObservers(activity, activity, liveDataImplHashMap);
    }

    /**
     * Opens the device-test panel either at once, when the conference is already in device-test
     * mode, or later when the matching conference command arrives.
     */
    private void initDeviceTestLiveData(@NonNull final ZMActivity activity) {
        ZMLog.i(getTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD initDeviceTestLiveData");
        SparseArray<Observer> liveDataImplSparseArray = new SparseArray<>();
        // 39: the auto show device wizard command
        liveDataImplSparseArray.put(39, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Unlike the other observers, a null value here throws a NullPointerException
                // instead of being reported and skipped.
                Objects.requireNonNull(value, "CMD_AUTO_SHOW_DEVICE_WIZARD");
                ZMLog.i(getTag(), "CMD_AUTO_SHOW_DEVICE_WIZARD");
                showDeviceTest();
            }
        });

        if (ConfDataHelper.getInstance().isDeviceTestMode()) {
            showDeviceTest();
        }

        // Registration happens after the immediate check, so the command covers the cases that
        // arise later.
        confLiveDataHelper.addConfCmdObservers(activity, activity, liveDataImplSparseArray);
    }

    /**
     * Builds the waiting message for the user whose share is awaited, or returns null when that
     * user cannot be found.
     */
    private String getWaitingShareText() {
        boolean isInPip = getActivity() instanceof ZmConfPipActivity;
        // The PiP flag selects both the conference instance and the share state, so the lookup
        // matches the screen showing the share.
        IConfInst confInst = ConfInstManager.getInstance().getConfInst(ShareUiDispatcher.getInstance().getConfinstType2(isInPip));
        CmmUser user = confInst.getUserById(ShareUiDispatcher.getInstance().getShareState(isInPip).getUserId());
        // A null result makes showWaiting skip creating the share state panel.
        if (user == null) {
            return null;
        }
        String userName = ZmStringUtils.safeString(user.getScreenName());
        ContextWrapper context = VideoBoxApplication.getNonNullInstance();
        // Instance type 2 always gets its own message format, skipping the trailing-s choice
        // below.
        if (confInst.getConfinstType() == 2) {
            return context.getString(R.string.zm_msg_waiting_share_222609, userName);
        }
        // The check is case-sensitive: "Chris" takes the _s string, while "Anna" and "CHRIS" take
        // the plain one.
        if (userName.endsWith("s")) {
            return context.getString(R.string.zm_msg_waiting_share_s, userName);
        }
        return context.getString(R.string.zm_msg_waiting_share, userName);
    }

    /**
     * Showing creates the share state panel when needed; hiding only changes a panel that already
     * exists and never creates one.
     */
    private void showWaiting(boolean show) {
        ZMLog.i(getTag(), "showWaiting, show=%b", show);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ShareStateContainer container = null;
        // The panel is created only when there is text to show, so an unknown sharer leaves no
        // empty panel.
        if (show) {
            String text = getWaitingShareText();
            if (text == null) {
                return;
            }

            containerFactory.show(activity, R.layout.zm_dynamic_view_share_state_panel);
            BaseConfContainer baseConfContainer = containerFactory.getContainer(R.layout.zm_dynamic_view_share_state_panel);

            if (!(baseConfContainer instanceof ShareStateContainer)) {
                return;
            }

            container = (ShareStateContainer) baseConfContainer;
            container.setWaitingVisible(true);
        } else {
            // Without an existing ShareStateContainer there is nothing to hide and the method
            // returns.
            BaseConfContainer baseConfContainer = containerFactory.getContainer(R.layout.zm_dynamic_view_share_state_panel);

            if (!(baseConfContainer instanceof ShareStateContainer)) {
                return;
            }

            container = (ShareStateContainer) baseConfContainer;
            container.setWaitingVisible(false);

        }

        // Both branches end with a title refresh so the panel matches the new waiting state.
        container.refreshTitle();
    }

    /**
     * Requests camera and microphone permissions and shows the device-test panel in the same step,
     * without waiting for the permission result.
     */
    private void showDeviceTest() {
        ZMLog.i(getTag(), "showDeviceTest, ");
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // The request code is passed on unchanged, so any result handling must use the same
        // number.
        activity.zm_requestPermissions(perms, 2101);
        containerFactory.show(activity, R.layout.zm_dynamic_view_device_test_state_panel);
    }

    /**
     * Never creates the share state panel; it only refreshes one that is already shown.
     */
    private void refreshShareTitle() {
        BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_view_share_state_panel);

        if (!(container instanceof ShareStateContainer)) {
            return;
        }

        ((ShareStateContainer) container).refreshTitle();
    }

    /**
     * Creates one non-cancelable approve or decline dialog per requesting node and sends the
     * choice to the FeccViewModel.
     */
    private void showFeccRequest(FeccRequestEvent event) {

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A repeated request from a node whose dialog is still open is ignored.
        if (shareDialogs.containsKey(event.getNodeId())) {
            return;
        }

        String title = ConfHelper.getFeccRequestTitle(activity, event);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(R.string.zm_fecc_btn_approve, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        FeccViewModel model = (FeccViewModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), FeccViewModel.class.getName());
                        if (model != null) {
                            model.respondToRequest(true, event.getNodeId());
                        }
                    }
                })
                .setNegativeButton(R.string.zm_fecc_btn_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        FeccViewModel model = (FeccViewModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), FeccViewModel.class.getName());
                        if (model != null) {
                            model.respondToRequest(false, event.getNodeId());
                        }
                    }
                }).create();

        // Removing the entry on dismiss lets the same node open a new dialog after answering.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                shareDialogs.remove(Long.valueOf(event.getNodeId()));
            }
        });
        // The dialog is not cancelable, so the user must approve or decline it.
        dialog.setCancelable(false);
        // The entry is stored before show so that a repeat event for this node is already blocked.
        shareDialogs.put(event.getNodeId(), dialog);
        dialog.show();
    }

    /**
     * Point coordinates are forwarded unchanged to the mouse panel's moveTo.
     */
    private void moveRemoteMouse(Point point) {
        BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_rc_mouse);
        if (container instanceof RemoteMouseContainer) {
            ((RemoteMouseContainer) container).moveTo(point.x, point.y);
        }
    }

    /**
     * Runs only while the visible share status is remote control; it then works out whether this
     * device's own user is the driver and shows or hides the driving controls to match.
     */
    private void handleRemoteControlStarted(long nodeId) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Without a share session manager there is no status to check, so nothing is shown.
        ShareSessionMgr mShareMgr = ConfInstManager.getInstance().getShareSessionMgr();
        if (mShareMgr == null) {
            return;
        }

        // 3: remote controlling
        if (mShareMgr.getVisibleShareStatus() != 3) {
            return;
        }
        // The conference status is taken from the share manager's instance type, not from the
        // default instance.
        int confinstType = mShareMgr.getConfinstType();
        ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(confinstType);
        if (confStatus == null) {
            return;
        }
        boolean isDriver = false;
        IConfInst confInst = ConfInstManager.getInstance().getConfInst();
        // isDriver stays false when the default conference instance has a different type from the
        // share session, so the panel opens in viewer mode.
        if (confInst.getConfinstType() == confinstType) {
            CmmUser myself = confInst.getMyself();
            if (myself == null) {
                return;
            }

            isDriver = confStatus.isSameUser(confinstType, myself.getNodeId(), confinstType, nodeId);
        }

        // The float panel is shown for drivers and viewers alike; only its float-panel visibility
        // differs afterwards.
        containerFactory.show(activity, R.layout.zm_dynamic_rc_float_panel);
        BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_rc_float_panel);
        if (!(container instanceof RemoteControlContainer)) {
            return;
        }
        // A driver starts remote control with the render info of the current share source, then
        // shows the float panel and the mouse pointer; a missing view model or source stops the
        // setup before anything is started.
        if (isDriver) {
            SceneViewModel sceneViewModel = (SceneViewModel) ConfViewModelManager.getInstance().getViewModel(activity, SceneViewModel.class.getName());
            if (sceneViewModel == null) {
                return;
            }
            ShareSourceInfo shareSourceInfo = sceneViewModel.getShareSourceData().getValue();
            if (shareSourceInfo == null) {
                return;
            }
            ZMLog.d(getTag(), "onRemoteControlStarted: " + shareSourceInfo.getRenderInfo());
            mShareMgr.startRemoteControl(shareSourceInfo.getRenderInfo());
            ((RemoteControlContainer) container).setFloatPanelVisible(true);
            setRemoteMouseVisible(true);
        } else {
            ((RemoteControlContainer) container).setFloatPanelVisible(false);
            // Viewers get the float panel and the mouse pointer hidden.
            setRemoteMouseVisible(false);
        }
    }

    /**
     * Showing creates the mouse panel if needed; hiding only changes an existing one and never
     * creates it.
     */
    private void setRemoteMouseVisible(boolean visible) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (visible) {
            containerFactory.show(activity, R.layout.zm_dynamic_rc_mouse);
            BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_rc_mouse);
            if (!(container instanceof RemoteMouseContainer)) {
                return;
            }
            ((RemoteMouseContainer) container).setVisible(true);
        } else {
            BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_rc_mouse);
            if (!(container instanceof RemoteMouseContainer)) {
                return;
            }
            ((RemoteMouseContainer) container).setVisible(false);
        }
    }

    /**
     * Sets the float panel's control state for the user named by the privilege event, compared
     * with this instance's own user.
     */
    private void handleRemoteControlPrivilege(UserInstTypeInfo userInstTypeInfo) {

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The flag comes from the PiP support check given whether the activity is the PiP
        // activity, not from the activity type alone.
        boolean isInPip = MeetingFeatureUtils.isPipSupported(activity instanceof ZmConfPipActivity);
        IConfInst confInst = ConfInstManager.getInstance().getConfInst(userInstTypeInfo.getConfinstType());
        if (confInst.getMyself() == null) {
            return;
        }
        long myUserId = confInst.getMyself().getNodeId();

        ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(userInstTypeInfo.getConfinstType());
        if (confStatus == null) {
            return;
        }

        // Both sides of the comparison use the event's instance type, so the driver test stays
        // within one conference instance.
        boolean isDriver = confStatus.isSameUser(userInstTypeInfo.getConfinstType(), myUserId, userInstTypeInfo.getConfinstType(), userInstTypeInfo.getNodeId());

        containerFactory.show(activity, R.layout.zm_dynamic_rc_float_panel);
        BaseConfContainer container = containerFactory.getContainer(R.layout.zm_dynamic_rc_float_panel);
        if (!(container instanceof RemoteControlContainer)) {
            return;
        }
        // Both control arguments get the same value: true only when the PiP check passed and this
        // user is the driver.
        boolean hasControl = isInPip && isDriver;
        ((RemoteControlContainer) container).setRemoteControlState(hasControl, hasControl);
    }

    /**
     * Open dialogs are dismissed and cleared before the factory and the base container are
     * destroyed.
     */
    @Override
    public void onDestroy() {
        // The loop walks a copy of the dialogs, so the removals made by the dismiss listeners
        // never touch the collection being iterated.
        for (ZMAlertDialog dialog : new ArrayList<>(shareDialogs.values())) {
            dialog.dismiss();
        }
        shareDialogs.clear();
        // The factory is destroyed before super.onDestroy, while the container view it attaches
        // panels to is still in place.
        containerFactory.destroy();
        super.onDestroy();
    }
}

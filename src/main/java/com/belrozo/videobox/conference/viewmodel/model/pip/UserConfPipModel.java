/*
 * Turns conference user callbacks into LiveData values for the picture-in-picture scene.
 * onUserEvents copies raw event items into a UserEventsInfo on ON_USER_EVENTS and notifies the
 * scene model. handleUserEventsInfo takes such a UserEventsInfo, resolves each user id against the
 * conference instance, and sets one UserEventUiState on ON_USER_UI_EVENTS. The status callbacks
 * first let the base class claim a command, then route the command code to its LiveData.
 * handleHostChange and handleUserActionEvent publish the local user's host flags and a privilege
 * prompt.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AbstractConfModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserEventUiState;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.HostChangeInfo;
import us.zoom.proguard.UserEventItem;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public class UserConfPipModel extends AbstractConfModel {

    public UserConfPipModel(ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getLogTag() {
        return "ZmUserConfPipModel";
    }

    /**
     * Builds a single UI state for a whole batch: every item's id goes into the id list, and flags
     * are accumulated across items. Event types 0, 1 and 2 each have a branch; any other type
     * returns without publishing anything.
     */
    public void handleUserEventsInfo(UserEventsInfo userEventsInfo) {
        ZMLog.d(getLogTag(), "handleOnUserEvent userEventsInfo.getEventType() " + userEventsInfo.getEventType());
        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        // A missing default context counts as the unencrypted prompt being disabled.
        boolean enableUnencryptedPrompt = defaultConfContext != null
                && defaultConfContext.isUnencryptedDataPromptEnabled();

        List<UserEventItem> eventItems = userEventsInfo.getUserEvents();

        UserEventUiState eventsUiState = new UserEventUiState(userEventsInfo.getInstType(), userEventsInfo.getEventType());

        us.zoom.core.lifecycle.CoreLiveData<UserEventUiState> liveData = getLiveData(ZmConfLiveDataType.ON_USER_UI_EVENTS);
        // Returning here, before the switch, means no user lookups happen when nothing is
        // registered to receive the result.
        if (liveData == null) {
            return;
        }
        ArrayList<Long> idList = new ArrayList<>();
        switch (userEventsInfo.getEventType()) {
            case 0:
                // For type 0, an empty batch still reaches the view-mode step below and publishes
                // a state whose hasUsers stays unset.
                if (eventItems.isEmpty()) {
                    break;
                }
                eventsUiState.setHasUsers(true);

                IConfInst confInst = ConfInstManager.getInstance().getConfInst(userEventsInfo.getInstType());
                CmmUser user = null;
                boolean hasSilentUserEvent = false;
                for (UserEventItem item : eventItems) {
                    idList.add(item.getUserId());
                    CmmUser userById = confInst.getUserById(item.getUserId());
                    // An id the instance cannot resolve marks the batch as having an unencrypted
                    // user whenever the prompt is enabled. The id is still kept in the list.
                    if (userById == null) {
                        eventsUiState.setHasUnencryptedUser(enableUnencryptedPrompt);
                        continue;
                    }
                    if (!eventsUiState.hasUnencryptedUser() && enableUnencryptedPrompt && userById.isUnencrypted()) {
                        eventsUiState.setHasUnencryptedUser(true);
                    }

                    // The last qualifying item wins. For example, if items A then B are both type
                    // 0 and both are ordinary users, B's name is shown. Failover users and
                    // view-only users who can talk never supply the name.
                    if (item.getType() == 0
                            && !userById.isFailoverUser()
                            && !userById.isViewOnlyUserCanTalk()) {
                        user = userById;
                    }

                    if (userById.inSilentMode()) {
                        hasSilentUserEvent = true;
                    }
                }

                eventsUiState.setUserIds(idList);

                // The name is applied only when the join/leave-name setting allows it and the name
                // is non-empty; otherwise the state keeps its default name.
                if (user != null && MeetingUtils.isShowJoinLeaveNameEnabled()) {
                    String name = user.getScreenName();
                    if (!ZmStringUtils.isEmptyOrNull(name)) {
                        eventsUiState.setUserName(name);
                    }
                }

                if (hasSilentUserEvent && MeetingUtils.isSilentModeTipEnabled()) {
                    eventsUiState.setShowSilentModeTip(true);
                }

                break;
            case 1:
                // Type 1 resolves ids through the user list's left-user lookup rather than the
                // instance. A null list drops the event without publishing.
                CmmUserList userList = ConfInstManager.getInstance().getConfInst(userEventsInfo.getInstType()).getUserList();
                if (userList == null) {
                    return;
                }

                CmmUser leftUser = null;
                boolean hasSilentLeftUser = false;
                for (UserEventItem item : eventItems) {
                    idList.add(item.getUserId());
                    CmmUser userById = userList.getLeftUserById(item.getUserId());
                    // Unlike type 0, an id that does not resolve here does not mark the batch as
                    // unencrypted.
                    if (!eventsUiState.hasUnencryptedUser() && enableUnencryptedPrompt && userById != null && userById.isUnencrypted()) {
                        eventsUiState.setHasUnencryptedUser(true);
                    }

                    // Failover users are skipped entirely, including for the silent-mode tip.
                    // View-only users who can talk still count for the tip but never supply the
                    // name.
                    if (userById != null && !userById.isFailoverUser()) {
                        if (!userById.isViewOnlyUserCanTalk()) {
                            leftUser = userById;
                        }

                        if (userById.inSilentMode()) {
                            hasSilentLeftUser = true;
                        }
                    }
                }

                eventsUiState.setUserIds(idList);

                if (leftUser != null && MeetingUtils.isShowJoinLeaveNameEnabled()) {
                    String name = leftUser.getScreenName();
                    if (!ZmStringUtils.isEmptyOrNull(name)) {
                        eventsUiState.setUserName(name);
                    }
                }

                if (hasSilentLeftUser && MeetingUtils.isSilentModeTipEnabled()) {
                    eventsUiState.setShowSilentModeTip(true);
                }

                break;
            case 2:
                // Unlike type 0, an empty type-2 batch publishes nothing.
                if (eventItems.isEmpty()) {
                    return;
                }

                IConfInst confInst2 = ConfInstManager.getInstance().getConfInst(userEventsInfo.getInstType());
                boolean hasNonSilentUser = false;
                for (UserEventItem item : eventItems) {
                    idList.add(item.getUserId());
                    CmmUser userById = confInst2.getUserById(item.getUserId());
                    if (userById == null) {
                        eventsUiState.setHasUnencryptedUser(enableUnencryptedPrompt);
                        continue;
                    }
                    if (!eventsUiState.hasUnencryptedUser() && enableUnencryptedPrompt && userById.isUnencrypted()) {
                        eventsUiState.setHasUnencryptedUser(true);
                    }
                    // This is the inverse of the other branches: the tip is flagged when at least
                    // one resolved user is not in silent mode. For example, a batch of [silent,
                    // normal] sets it; [silent, silent] does not.
                    if (!userById.inSilentMode()) {
                        hasNonSilentUser = true;
                    }
                }

                eventsUiState.setUserIds(idList);

                if (hasNonSilentUser && MeetingUtils.isSilentModeTipEnabled()) {
                    eventsUiState.setShowSilentModeTip(true);
                }
                break;
            default:
                return;
        }

        // Only type 0 gets a view mode and the blocked check. Silent view takes precedence over
        // the present-room layer, which takes precedence over the normal conference view.
        if (userEventsInfo.getEventType() == 0) {
            eventsUiState.setViewMode(MeetingUtils.isInSilentView() ? ZmConfViewMode.SILENT_VIEW : MeetingUtils.isInPresentRoomLayer() ? ZmConfViewMode.PRESENT_ROOM_LAYER : ZmConfViewMode.CONF_VIEW);
            CmmUser user = ConfInstManager.getInstance().getCurrentConfInst().getMyself();
            // The local user is marked blocked only in an end-to-end encrypted meeting when their
            // auth status equals 3.
            if ((defaultConfContext != null ? defaultConfContext.isE2EEncMeeting() : false)
                    && user != null && user.getUserAuthStatus() == 3) {
                eventsUiState.setMyselfBlocked(true);
            }
        }

        // setValue delivers synchronously, so the state must be complete before this call.
        liveData.setValue(eventsUiState);
    }

    /**
     * 处理host 变更事件
     */
    public void handleHostChange(UserInstTypeInfo typeInfo) {
        // Nothing is published while the conference is not connected. The host and co-host flags
        // are read from instance type 1, regardless of the instance in typeInfo.
        if (!ConfInstManager.getInstance().getConfStatusObj().isConfConnected()) {
            return;
        }

        CmmUser user = ConfInstManager.getInstance().getConfInst(1).getMyself();
        boolean host = user != null && user.isHost();
        boolean coHost = user != null && user.isCoHost();

        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        boolean isE2EMeeting = defaultConfContext != null ? defaultConfContext.isE2EEncMeeting() : false;

        HostChangeInfo hostChangeInfo = new HostChangeInfo();
        hostChangeInfo.setCoHost(coHost);
        hostChangeInfo.setHost(host);

        // The count excludes on-hold users. A host plus one other client gives 2, which sets the
        // flag, but only for a host outside an end-to-end encrypted meeting.
        if (ConfInstManager.getInstance().getUserStatistics().getClientWithoutOnHoldUserCount(true) >= 2 && host && !isE2EMeeting) {
            hostChangeInfo.setHasOtherParticipants(true);
        }

        us.zoom.core.lifecycle.CoreLiveData<HostChangeInfo> liveData = getLiveData(ZmConfLiveDataType.HOST_CHANGE);
        if (liveData != null) {
            liveData.setValue(hostChangeInfo);
        }
    }

    @Override
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        // The base class gets the first chance at every command; if it consumes one, nothing below
        // runs.
        if (super.onUserStatusChanged(instType, cmd, userId, userAction)) {
            return true;
        }

        ZMLog.d(getLogTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d", instType, cmd, userId,
                userAction);

        // A true return marks the command as handled. Codes 1 and 50 post asynchronously and
        // return false, so the command stays unclaimed. Code 51 is set synchronously. The
        // five-code group posts and claims the command.
        switch (cmd) {
            case 1:
            case 50: {
                us.zoom.core.lifecycle.CoreLiveData<UserInstTypeInfo> lifecycleOwner = getUserCmdLiveData(cmd);
                if (lifecycleOwner != null) {
                    lifecycleOwner.postValue(new UserInstTypeInfo(instType, userId));
                }
                return false;
            }
            case 51: {
                us.zoom.core.lifecycle.CoreLiveData<UserInstTypeInfo> lifecycleOwner = getUserCmdLiveData(cmd);
                if (lifecycleOwner == null) {
                    // When no LiveData exists for the command, the break reaches the final return
                    // and the command is still reported as handled.
                    break;
                }
                lifecycleOwner.setValue(new UserInstTypeInfo(instType, userId));
                return true;
            }
            case 46:
            case 87:
            case 98:
            case 92:
            case 93: {
                us.zoom.core.lifecycle.CoreLiveData<UserInstTypeInfo> lifecycleOwner = getUserCmdLiveData(cmd);
                if (lifecycleOwner == null) {
                    break;
                }
                lifecycleOwner.postValue(new UserInstTypeInfo(instType, userId));
                return true;
            }
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onUserEvents(int instType, boolean isLargeGroup, int eventType, List<UserEventItem> userEventItems) {
        ZMLog.d(getLogTag(), "onUserEvents isLargeGroup=%b eventType=%d userEvents size=%d", isLargeGroup, eventType,
                userEventItems.size());

        // A shallow copy, so later changes to the caller's list do not alter the published info.
        ArrayList<UserEventItem> itemArrayList = new ArrayList<>(userEventItems);

        us.zoom.core.lifecycle.CoreLiveData<UserEventsInfo> lifecycleOwner = getLiveData(ZmConfLiveDataType.ON_USER_EVENTS);
        if (lifecycleOwner != null) {
            lifecycleOwner.setValue(new UserEventsInfo(instType, isLargeGroup, eventType, itemArrayList));
        }

        // The scene model is told only after the events LiveData has been set, so it can read the
        // new value.
        if (this.confViewModel != null) {
            ConfSceneModel sceneModel = (ConfSceneModel) this.confViewModel.getConfModel(ConfSceneModel.class.getName());
            if (sceneModel != null) {
                sceneModel.onUserEventsChanged();
            }
        }
        return true;
    }

    public void handleUserActionEvent(UserInstTypeInfo instTypeInfo) {
        // Only an action by the local user raises the privilege prompt, via conference command
        // LiveData 185.
        if (MeetingUtils.isMyself(instTypeInfo.getInstType(), instTypeInfo.getUserId())) {
            us.zoom.core.lifecycle.CoreLiveData<Boolean> askRequestPrivilegeLiveData =
                    getConfCmdLiveData(185);
            if (askRequestPrivilegeLiveData != null) {
                askRequestPrivilegeLiveData.setValue(Boolean.TRUE);
            }
        }
    }

    @Override
    public boolean onUsersStatusChanged(int instType, boolean isLargeGroup, int userCmd, List<Long> userIds) {
        if (super.onUsersStatusChanged(instType, isLargeGroup, userCmd, userIds)) {
            return true;
        }

        ZMLog.d(getLogTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d", instType,
                isLargeGroup, userCmd, userIds.size());

        // Commands 15 and 16 share the LiveData of 16. The value is set only when it has active
        // observers, yet the command is claimed either way.
        switch (userCmd) {
            case 15:
            case 16: {
                us.zoom.core.lifecycle.CoreLiveData<UserListInfo> lifecycleOwner = getUserCmdLiveData(16);
                // 都会执行到这里
                if (lifecycleOwner != null && lifecycleOwner.hasActiveObservers()) {
                    lifecycleOwner.setValue(new UserListInfo(instType, userIds));
                }
                return true;
            }
        }

        return false;
    }
}

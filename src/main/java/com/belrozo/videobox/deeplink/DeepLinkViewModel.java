/*
 * Turns deep links into chat navigation actions or error codes and publishes them through three
 * LiveData streams of Event wrappers. requestDeepLink hands a link to the deep link repository,
 * which answers through the chat protocol listener that addChatProtListener registers. An
 * activate-session event leads to routeDeepLink, which checks the session with the chat info
 * repository and then posts an action or an error, or starts an asynchronous join or message
 * check. Static fields carry pending work across instances, so a later resumePendingAction or
 * resolveDeepLink call can finish what routing began. The listener must be added before events can
 * arrive, and onCleared removes it.
 */
package com.belrozo.videobox.deeplink;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.listener.CallbackResult;
import com.belrozo.videobox.ptapp.ChatProtEventType;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.UrlLaunchErrorCode;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Objects;

import us.zoom.proguard.ChannelInfo;
import us.zoom.proguard.ChatInfoRepository;
import us.zoom.proguard.DeepLinkModel;
import us.zoom.proguard.DeepLinkRepository;
import us.zoom.proguard.Event;

public final class DeepLinkViewModel extends ViewModel {

    // Constants
    private static final long MIN_REQUEST_INTERVAL_SECONDS = 1;
    /**
     * Both intervals are in whole seconds from System.currentTimeMillis() / 1000 and are compared
     * with <=, so a request needs a gap of at least 2 and an event a gap of at least 3. For
     * example, a last request at second 100 blocks a request at 101 and allows one at 102.
     */
    private static final long LAUNCH_WINDOW_SECONDS = 2;

    // Companion fields
    public static final Companion Companion = new Companion(null);
    /**
     * These four fields are static, so every instance of this ViewModel shares them and they
     * outlive any one instance. pendingAction is set by a message check or a group result and
     * consumed by resumePendingAction.
     */
    private static DeepLinkAction pendingAction;
    /**
     * Set after a successful public channel join; the callback of resolveDeepLink turns it into
     * pendingAction.
     */
    private static DeepLinkAction pendingChannelAction;
    /**
     * One-shot guard: resumePendingAction sets it and the first channel result to arrive clears
     * it, so at most one channel result is posted per resume.
     */
    private static String pendingSessionId;
    /**
     * Held until addChatProtListener posts it once and clears it.
     */
    private static DeepLinkAction savedAction;

    // Instance fields
    private long lastRequestTime;
    /**
     * Seconds of the last chat protocol event. It is updated even for events that are dropped, so
     * events spaced within the window keep being ignored after the first one.
     */
    private long lastEventTime;

    // LiveData
    private final MutableLiveData<Event<ErrorType>> mutableErrorResult = new MutableLiveData<>();

    // Dependencies
    private final DeepLinkRepository mDeepLinkRepository;

    private final ChatInfoRepository chatInfoRepository;

    /**
     * Carries the ChannelInfo of a verified session and is posted only while pendingSessionId is
     * set.
     */
    private final MutableLiveData<Event<ChannelInfo>> mutableChannelResult = new MutableLiveData<>();

    /**
     * Read-only views handed to observers. Values are published with postValue, so callbacks on
     * any thread can publish them.
     */
    private final LiveData<Event<ErrorType>> errorResult = mutableErrorResult;

    private final MutableLiveData<Event<DeepLinkAction>> mutableActionResult = new MutableLiveData<>();

    private final LiveData<Event<ChannelInfo>> channelResult = mutableChannelResult;

    private final LiveData<Event<DeepLinkAction>> actionResult = mutableActionResult;

    /**
     * Kept so removeChatProtListener can unregister the same instance that was registered.
     */
    private PTUI.SinkChatProtListener chatProtListener;

    public DeepLinkViewModel(DeepLinkRepository deepLinkRepository, ChatInfoRepository chatInfoRepository) {
        this.mDeepLinkRepository = deepLinkRepository;
        this.chatInfoRepository = chatInfoRepository;
    }

    /**
     * Callback of resolveDeepLink. On any result but ERROR, it turns the action saved after a
     * channel join into an OpenGroupMessage pendingAction and clears pendingChannelAction, keeping
     * the session, message, server time and noMessage; the string result is not read.
     */
    private static final void handlePendingGroupResult(String str, CallbackResult callbackResult) {
        if (callbackResult != CallbackResult.ERROR && pendingChannelAction != null) {
            DeepLinkAction sessionSource = pendingChannelAction;
            String session = sessionSource != null ? sessionSource.getSessionId() : null;
            DeepLinkAction messageSource = pendingChannelAction;
            String message = messageSource != null ? messageSource.getMessageId() : null;
            DeepLinkAction timeSource = pendingChannelAction;
            long time = timeSource != null ? timeSource.getServerTime() : 0L;
            DeepLinkAction noMessageSource = pendingChannelAction;
            // Mask 104 (8 + 32 + 64) clears target email, group name and buddy, so the group name
            // from the join does not carry over.
            pendingAction = new DeepLinkAction(
                ActionType.OpenGroupMessage, session, message, null, time, null, null,
                noMessageSource != null ? noMessageSource.isNoMessage() : true, 104, null
            );
            // Nothing is posted here; the new pendingAction waits for resumePendingAction.
            pendingChannelAction = null;
        }
    }

    /**
     * A FALSE check result posts InvalidLink. A null result is treated as false, so the action is
     * built with noMessage true. isGroup is unboxed, so it must not be null.
     */
    private static final void handleMessageCheckResult(DeepLinkViewModel deepLinkViewModel, Boolean isGroup, DeepLinkModel deepLinkModel, ZoomBuddy zoomBuddy, Boolean isValid, CallbackResult callbackResult) {
        if (Objects.equals(isValid, Boolean.FALSE)) {
            deepLinkViewModel.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        // isGroup and the buddy were read when the link was routed, before the asynchronous check
        // started.
        ActionType actionType = isGroup.booleanValue() ? ActionType.OpenGroupMessage : ActionType.OpenMessage;
        String sessionId = deepLinkModel.getSessionId();
        String messageId = deepLinkModel.getMessageId();
        long serverTime = deepLinkModel.getServerTime();
        if (isValid == null) {
            isValid = false;
        }
        // Mask 40 (8 + 32) clears target email and group name but keeps the buddy.
        DeepLinkAction deepLinkAction = new DeepLinkAction(actionType, sessionId, messageId, null, serverTime, null, zoomBuddy, !isValid.booleanValue(), 40, null);
        // Stored so a later resumePendingAction can verify the session of this message.
        pendingAction = deepLinkAction;
        deepLinkViewModel.mutableActionResult.postValue(new Event<>(deepLinkAction));
    }

    /**
     * Second stage of the session check started by handleSessionResult. A non-error result with
     * verified info posts the first ChannelInfo, not the verified one, and only if
     * pendingSessionId is still set. An error or null info posts InvalidLink.
     */
    private static final void handleChannelResult(DeepLinkViewModel deepLinkViewModel, ChannelInfo channelInfo, ChannelInfo verifiedChannelInfo, CallbackResult callbackResult) {
        if (callbackResult != CallbackResult.ERROR && verifiedChannelInfo != null) {
            if (pendingSessionId != null) {
                pendingSessionId = null;
                deepLinkViewModel.mutableChannelResult.postValue(new Event<>(channelInfo));
            }
            return;
        }
        deepLinkViewModel.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
    }

    /**
     * Callback of joinPublicChannel. ERROR maps to NoChannel; otherwise the join action is posted
     * and also kept as pendingChannelAction for resolveDeepLink.
     */
    private static final void handleChannelJoinResult(DeepLinkViewModel deepLinkViewModel, DeepLinkModel deepLinkModel, String groupName, CallbackResult callbackResult) {
        if (callbackResult == CallbackResult.ERROR) {
            deepLinkViewModel.mutableErrorResult.postValue(new Event<>(ErrorType.NoChannel));
        } else {
            // Mask 72 (8 + 64) clears the target email and buddy.
            DeepLinkAction deepLinkAction = new DeepLinkAction(ActionType.OpenJoinPublicChannel, deepLinkModel.getSessionId(), deepLinkModel.getMessageId(), null, deepLinkModel.getServerTime(), groupName, null, false, 72, null);
            pendingChannelAction = deepLinkAction;
            deepLinkViewModel.mutableActionResult.postValue(new Event<>(deepLinkAction));
        }
    }

    /**
     * Body of the listener for every chat protocol event. It first drops both pending actions,
     * then maps the event type to an error or, for ACTIVATESESSION, routes the link. A null error
     * code posts InvalidLink before the throttle runs, so such an event is never dropped and does
     * not move lastEventTime.
     */
    private static final void handleChatProtEvent(DeepLinkViewModel deepLinkViewModel, ChatProtEventType chatProtEventType, DeepLinkModel deepLinkModel, UrlLaunchErrorCode urlLaunchErrorCode) {
        pendingAction = null;
        pendingChannelAction = null;
        if (urlLaunchErrorCode == null) {
            deepLinkViewModel.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        // Ignore events that arrive within the launch window of the previous one
        long previousEventTime = deepLinkViewModel.lastEventTime;
        deepLinkViewModel.lastEventTime = System.currentTimeMillis() / 1000;
        // For example, a previous event at second 100 and this one at 102 give 2, which is within
        // the window, so the method returns without posting.
        if (deepLinkViewModel.lastEventTime - previousEventTime <= LAUNCH_WINDOW_SECONDS) {
            return;
        }
        ErrorType errorType = ErrorType.Unknown;
        // A null event type keeps Unknown.
        if (chatProtEventType != null) {
            switch (chatProtEventType) {
                case PT_CHATPROTOCOL_SHOWLOGINUI:
                case PT_CHATPROTOCOL_SWITCHACCOUNTDLG:
                    errorType = ErrorType.OtherAccount;
                    break;
                case PT_CHATPROTOCOL_URLLAUNCHFAILED:
                    errorType = ErrorType.BrokenLink;
                    break;
                case PT_CHATPROTOCOL_ACTIVATESESSION:
                    deepLinkViewModel.routeDeepLink(deepLinkModel);
                    return;
                default:
                    errorType = ErrorType.Unknown;
                    break;
            }
        }
        deepLinkViewModel.mutableErrorResult.postValue(new Event<>(errorType));
    }

    /**
     * Callback of verifySession from resumePendingAction. When the channel owner and channel id
     * differ, the session is verified again against the channel id before anything is posted. When
     * they match, the channel result is posted directly, guarded by pendingSessionId.
     */
    private static final void handleSessionResult(DeepLinkViewModel deepLinkViewModel, DeepLinkAction deepLinkAction, ChannelInfo channelInfo, CallbackResult callbackResult) {
        if (callbackResult != CallbackResult.ERROR && channelInfo != null) {
            if (!Objects.equals(channelInfo.getChannelOwner(), channelInfo.getChannelId())) {
                deepLinkViewModel.chatInfoRepository.verifySession(
                    deepLinkAction.getSessionId(), channelInfo.getChannelId(), Long.valueOf(deepLinkAction.getServerTime()),
                    (verifiedChannelInfo, verifyResult) -> handleChannelResult(deepLinkViewModel, channelInfo, verifiedChannelInfo, verifyResult)
                );
            } else if (pendingSessionId != null) {
                pendingSessionId = null;
                deepLinkViewModel.mutableChannelResult.postValue(new Event<>(channelInfo));
            }
        } else {
            deepLinkViewModel.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
        }
    }

    /**
     * Registers the listener, then delivers savedAction once if there is one. savedAction is
     * cleared either way, so a later registration does not repeat it.
     */
    public final void addChatProtListener() {
        PTUI.SinkChatProtListener listener = (type, model, code) -> handleChatProtEvent(this, type, model, code);
        this.chatProtListener = listener;
        this.mDeepLinkRepository.addChatProtListener(listener);
        DeepLinkAction action = savedAction;
        if (action != null) {
            this.mutableActionResult.postValue(new Event<>(action));
        }
        savedAction = null;
    }

    /**
     * With no listener registered, this only nulls the field; onCleared calls it when the
     * ViewModel is cleared.
     */
    public final void removeChatProtListener() {
        PTUI.SinkChatProtListener listener = this.chatProtListener;
        if (listener != null) {
            this.mDeepLinkRepository.removeChatProtListener(listener);
        }
        this.chatProtListener = null;
    }

    public final LiveData<Event<DeepLinkAction>> getActionResult() {
        return this.actionResult;
    }

    public final LiveData<Event<ErrorType>> getErrorResult() {
        return this.errorResult;
    }

    public final LiveData<Event<ChannelInfo>> getChannelResult() {
        return this.channelResult;
    }

    /**
     * Stored statically, so an action saved from one instance is delivered by whichever instance
     * next calls addChatProtListener.
     */
    public final void setSavedAction(DeepLinkAction deepLinkAction) {
        savedAction = deepLinkAction;
    }

    /**
     * Returns true only when a pending action with a message id was found and its session check
     * started. The pending action is consumed even when false is returned for a missing message
     * id. The outcome arrives later through channelResult or errorResult.
     */
    public final boolean resumePendingAction() {
        DeepLinkAction deepLinkAction = pendingAction;
        if (deepLinkAction == null) {
            return false;
        }
        pendingAction = null;
        pendingSessionId = null;
        if (deepLinkAction.getMessageId() == null) {
            return false;
        }
        pendingSessionId = deepLinkAction.getSessionId();
        // The lambda captures this action so handleSessionResult can reuse its session id and
        // server time for the second verification.
        this.chatInfoRepository.verifySession(
            deepLinkAction.getSessionId(), deepLinkAction.getMessageId(), Long.valueOf(deepLinkAction.getServerTime()),
            (channelInfo, callbackResult) -> handleSessionResult(this, deepLinkAction, channelInfo, callbackResult)
        );
        return true;
    }

    /**
     * Null links are ignored. Nothing is posted directly; the callback only promotes
     * pendingChannelAction.
     */
    public final void resolveDeepLink(String link) {
        if (link == null) {
            return;
        }
        this.chatInfoRepository.resolveDeepLink(link, (result, callbackResult) -> handlePendingGroupResult(result, callbackResult));
    }

    /**
     * Throttled: the timestamp moves only when a request passes, so rejected calls do not extend
     * the wait.
     */
    public final void requestDeepLink(String link) {
        if (link == null) {
            return;
        }
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (currentTimeSeconds - this.lastRequestTime <= MIN_REQUEST_INTERVAL_SECONDS) {
            return;
        }
        this.lastRequestTime = currentTimeSeconds;
        this.mDeepLinkRepository.requestDeepLink(link);
    }

    /**
     * Runs only for ACTIVATESESSION events. The checks come in order: missing model, empty session
     * id, verified user, then sessions that should be added, which are joined only when the link
     * carries no target email. Each failed check posts InvalidLink.
     */
    private final void routeDeepLink(DeepLinkModel deepLinkModel) {
        if (deepLinkModel == null) {
            this.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        CharSequence sessionId = deepLinkModel.getSessionId();
        boolean hasSessionId = sessionId != null && sessionId.length() > 0;
        CharSequence targetEmail = deepLinkModel.getTargetEmail();
        boolean hasTargetEmail = targetEmail != null && targetEmail.length() > 0;
        CharSequence messageId = deepLinkModel.getMessageId();
        boolean hasMessageId = messageId != null && messageId.length() > 0;
        // Together with the next check, any link with an empty session id ends here as
        // InvalidLink, whatever its target email.
        if (!hasSessionId && !hasTargetEmail) {
            this.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        if (!hasSessionId && hasTargetEmail) {
            this.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        // Unboxed at once, so isVerifiedUser must return non-null; the same holds for
        // shouldBeAdded and isGroup.
        Boolean isVerifiedUser = this.chatInfoRepository.isVerifiedUser(deepLinkModel.getSessionId());
        if (isVerifiedUser.booleanValue()) {
            this.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            return;
        }
        Boolean shouldBeAdded = this.chatInfoRepository.shouldBeAdded(deepLinkModel.getSessionId());
        if (shouldBeAdded.booleanValue()) {
            if (hasTargetEmail) {
                this.mutableErrorResult.postValue(new Event<>(ErrorType.InvalidLink));
            } else {
                this.chatInfoRepository.joinPublicChannel(deepLinkModel.getSessionId(),
                    (groupName, callbackResult) -> handleChannelJoinResult(this, deepLinkModel, groupName, callbackResult));
            }
            return;
        }
        Boolean isGroup = this.chatInfoRepository.isGroup(deepLinkModel.getSessionId());
        ZoomBuddy zoomBuddy = this.chatInfoRepository.getZoomBuddy(deepLinkModel.getSessionId());
        // A message is checked only when both an id and a nonzero server time are present;
        // otherwise the chat itself is opened.
        if (hasMessageId && deepLinkModel.getServerTime() != 0) {
            this.chatInfoRepository.verifyMessage(deepLinkModel.getSessionId(), deepLinkModel.getMessageId(), Long.valueOf(deepLinkModel.getServerTime()),
                (isValid, callbackResult) -> handleMessageCheckResult(this, isGroup, deepLinkModel, zoomBuddy, isValid, callbackResult));
            return;
        }
        // Clearing pendingAction here keeps a later resumePendingAction from acting on an older
        // message link.
        pendingAction = null;
        // Mask 188 (4 + 8 + 16 + 32 + 128) clears message id, target email and group name, sets
        // server time to 0 and sets noMessage to false, which matches the arguments already
        // passed.
        DeepLinkAction deepLinkAction = new DeepLinkAction(
            isGroup.booleanValue() ? ActionType.OpenGroupChat : ActionType.OpenChat,
            deepLinkModel.getSessionId(), null, null, 0, null, zoomBuddy, false, 188, null
        );
        this.mutableActionResult.postValue(new Event<>(deepLinkAction));
    }

    /**
     * Unregisters the listener when the ViewModel is cleared. The static pending fields are not
     * reset here and survive.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        removeChatProtListener();
    }

    /* Companion class */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Only delegates to the private constructor; the marker argument is not read.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public enum ActionType {
        OpenAddContact, OpenJoinPublicChannel, OpenGroupChat, OpenChat, OpenGroupMessage, OpenMessage
    }

    public enum ErrorType {
        InvalidLink, OtherAccount, NoChannel, InvalidParameter, BrokenLink, Unknown
    }

    // Action class
    public static final class DeepLinkAction {
        /**
         * The message check sets this true only when it returned null; the other builders in this
         * class pass false or copy it.
         */
        private final boolean noMessage;

        private final String sessionId;
        private final String messageId;
        private final String targetEmail;
        private final long serverTime;
        private final String groupName;
        private final ZoomBuddy zoomBuddy;

        public final String getMessageId() {
            return messageId;
        }

        public final ActionType getActionType() {
            return actionType;
        }

        public final String getSessionId() {
            return sessionId;
        }

        public final String getTargetEmail() {
            return targetEmail;
        }

        public final String getGroupName() {
            return groupName;
        }

        public final ZoomBuddy getZoomBuddy() {
            return zoomBuddy;
        }

        public final boolean isNoMessage() {
            return noMessage;
        }

        private final ActionType actionType;

        public final long getServerTime() {
            return serverTime;
        }

        public DeepLinkAction(ActionType actionType, String sessionId, String messageId, String targetEmail, long serverTime, String groupName, ZoomBuddy zoomBuddy, boolean noMessage) {
            this.actionType = actionType;
            this.sessionId = sessionId;
            this.messageId = messageId;
            this.targetEmail = targetEmail;
            this.serverTime = serverTime;
            this.groupName = groupName;
            this.zoomBuddy = zoomBuddy;
            this.noMessage = noMessage;
        }

        // Each bit set in mask replaces the matching argument with its default value
        public DeepLinkAction(ActionType actionType, String sessionId, String messageId, String targetEmail, long serverTime, String groupName, ZoomBuddy zoomBuddy, boolean noMessage, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 1 is not checked, so actionType is always passed through; bits 2 to 128 match
            // the arguments from sessionId to noMessage.
            this(actionType, (mask & 2) != 0 ? null : sessionId, (mask & 4) != 0 ? null : messageId,
                (mask & 8) != 0 ? null : targetEmail, (mask & 16) != 0 ? 0L : serverTime,
                (mask & 32) != 0 ? null : groupName, (mask & 64) == 0 ? zoomBuddy : null,
                (mask & 128) != 0 ? false : noMessage);
        }

        public final ActionType component1() {
            return this.actionType;
        }

        public final String component2() {
            return this.sessionId;
        }

        public final String component3() {
            return this.messageId;
        }

        public final String component4() {
            return this.targetEmail;
        }

        public final long component5() {
            return this.serverTime;
        }

        public final String component6() {
            return this.groupName;
        }

        public final ZoomBuddy component7() {
            return this.zoomBuddy;
        }

        public final boolean component8() {
            return this.noMessage;
        }

        /**
         * The mask works the opposite way from the masked constructor: a set bit keeps this
         * instance's field and a clear bit takes the passed argument. Bit 1 covers actionType
         * here.
         */
        public static DeepLinkAction copy$default(DeepLinkAction deepLinkAction, ActionType actionType, String sessionId, String messageId, String targetEmail, long serverTime, String groupName, ZoomBuddy zoomBuddy, boolean noMessage, int mask, Object obj) {
            return deepLinkAction.copy((mask & 1) != 0 ? deepLinkAction.actionType : actionType, (mask & 2) != 0 ? deepLinkAction.sessionId : sessionId, (mask & 4) != 0 ? deepLinkAction.messageId : messageId, (mask & 8) != 0 ? deepLinkAction.targetEmail : targetEmail, (mask & 16) != 0 ? deepLinkAction.serverTime : serverTime, (mask & 32) != 0 ? deepLinkAction.groupName : groupName, (mask & 64) != 0 ? deepLinkAction.zoomBuddy : zoomBuddy, (mask & 128) != 0 ? deepLinkAction.noMessage : noMessage);
        }

        public final DeepLinkAction copy(ActionType actionType, String sessionId, String messageId, String targetEmail, long serverTime, String groupName, ZoomBuddy zoomBuddy, boolean noMessage) {
            return new DeepLinkAction(actionType, sessionId, messageId, targetEmail, serverTime, groupName, zoomBuddy, noMessage);
        }

        /**
         * Compares all eight fields, the strings and the buddy by Objects.equals, so a null
         * matches only a null.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof DeepLinkAction)) {
                return false;
            }

            DeepLinkAction action = (DeepLinkAction) object;
            if (this.actionType != action.actionType) {
                return false;
            }
            if (!Objects.equals(this.sessionId, action.sessionId)) {
                return false;
            }
            if (!Objects.equals(this.messageId, action.messageId)) {
                return false;
            }
            if (!Objects.equals(this.targetEmail, action.targetEmail)) {
                return false;
            }
            if (this.serverTime != action.serverTime) {
                return false;
            }
            if (!Objects.equals(this.groupName, action.groupName)) {
                return false;
            }
            if (!Objects.equals(this.zoomBuddy, action.zoomBuddy)) {
                return false;
            }
            return this.noMessage == action.noMessage;
        }

        @Override
        public int hashCode() {
            // Folds the fields in declaration order with multiplier 31, counting a null as 0 and
            // noMessage as 1 or 0, so actions that are equal give equal hashes.
            int result = this.actionType.hashCode() * 31;
            result = (result + (this.sessionId == null ? 0 : this.sessionId.hashCode())) * 31;
            result = (result + (this.messageId == null ? 0 : this.messageId.hashCode())) * 31;
            result = ((result + (this.targetEmail == null ? 0 : this.targetEmail.hashCode())) * 31 + Long.hashCode(this.serverTime)) * 31;
            result = (result + (this.groupName == null ? 0 : this.groupName.hashCode())) * 31;
            result = (result + (this.zoomBuddy == null ? 0 : this.zoomBuddy.hashCode())) * 31;
            return result + (this.noMessage ? 1 : 0);
        }

        @Override
        public String toString() {
            // Prints every field under the label Action.
            return "Action(actionType=" + this.actionType + ", sessionId=" + this.sessionId + ", messageId=" + this.messageId + ", targetEmail=" + this.targetEmail + ", serverTime=" + this.serverTime + ", groupName=" + this.groupName + ", zoomBuddy=" + this.zoomBuddy + ", noMessage=" + this.noMessage + ")";
        }
    }
}

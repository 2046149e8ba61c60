// Stand-in for the meeting SDK's ChatInfoRepository: answers what a chat link's view model asks of the messenger (ZoomMessenger) at once
package us.zoom.proguard;

import com.belrozo.videobox.listener.CallbackResult;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public class ChatInfoRepository {
    public interface Callback<T> {
        void onResult(T value, CallbackResult result);
    }

    private static ZoomMessenger messenger() {
        return PTApp.getInstance().getZoomMessenger();
    }

    /** True when the messenger knows neither a chat nor a channel of that id: such a link cannot be opened. */
    public Boolean isVerifiedUser(String sessionId) {
        return messenger().getSessionById(sessionId) == null;
    }

    /** A public channel that this user is not in yet. */
    public Boolean shouldBeAdded(String sessionId) {
        ZoomGroup group = messenger().getGroupById(sessionId);
        return group != null && group.isPublicRoom() && !group.isMember(messenger().getMyself().getJid());
    }

    public Boolean isGroup(String sessionId) {
        ZoomChatSession session = messenger().getSessionById(sessionId);
        return session != null && session.isGroup();
    }

    public ZoomBuddy getZoomBuddy(String sessionId) {
        return isGroup(sessionId) ? null : messenger().getBuddyWithJID(sessionId);
    }

    /** This user joins the public channel; answers its name. */
    public void joinPublicChannel(String sessionId, Callback<String> callback) {
        ZoomGroup group = messenger().getGroupById(sessionId);
        if (group == null || !group.isPublicRoom()) {
            callback.onResult(null, CallbackResult.ERROR);
            return;
        }
        if (!group.isMember(messenger().getMyself().getJid())) {
            group.getMemberJids().add(messenger().getMyself().getJid());
        }
        callback.onResult(group.getGroupName(), CallbackResult.SUCCESS);
    }

    /** Reads the link again: answers its chat once this user may open it. */
    public void resolveDeepLink(String link, Callback<String> callback) {
        DeepLinkModel model = DeepLinkRepository.parse(link);
        ZoomGroup group = model == null ? null : messenger().getGroupById(model.getSessionId());
        boolean open = model != null && messenger().getSessionById(model.getSessionId()) != null
                && (group == null || group.isMember(messenger().getMyself().getJid()));
        callback.onResult(open ? model.getSessionId() : null, open ? CallbackResult.SUCCESS : CallbackResult.ERROR);
    }

    /** Whether the chat holds that message, sent at that time. */
    public void verifyMessage(String sessionId, String messageId, Long serverTime, Callback<Boolean> callback) {
        ZoomChatSession session = messenger().getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        callback.onResult(message != null && message.getServerSideTime() == serverTime, CallbackResult.SUCCESS);
    }

    /** The chat, when it holds that message (or the id names the chat itself); a channel's owner is its creator. */
    public void verifySession(String sessionId, String messageId, Long serverTime, Callback<ChannelInfo> callback) {
        ZoomChatSession session = messenger().getSessionById(sessionId);
        if (session == null || (!sessionId.equals(messageId) && session.getMessageById(messageId) == null)) {
            callback.onResult(null, CallbackResult.ERROR);
            return;
        }
        ZoomGroup group = messenger().getGroupById(sessionId);
        callback.onResult(new ChannelInfo(sessionId, group != null ? group.getGroupOwner() : sessionId), CallbackResult.SUCCESS);
    }
}

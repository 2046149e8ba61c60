// Stand-in for the meeting SDK's DeepLinkRepository: hands a chat link to the main app core, which reads it and reports through PTUI.
// The stand-in's links: https://chat.example/launch?sid=SESSION[&mid=MESSAGE&time=SERVER_TIME][&email=ACCOUNT]
package us.zoom.proguard;

import android.net.Uri;

import com.belrozo.videobox.ptapp.ChatProtEventType;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.UrlLaunchErrorCode;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

public class DeepLinkRepository {
    public void addChatProtListener(PTUI.SinkChatProtListener listener) {
        PTUI.getInstance().addChatProtListener(listener);
    }

    public void removeChatProtListener(PTUI.SinkChatProtListener listener) {
        PTUI.getInstance().removeChatProtListener(listener);
    }

    public void requestDeepLink(String link) {
        PTUI ui = PTUI.getInstance();
        DeepLinkModel model = parse(link);
        if (model == null) {
            ui.sinkChatProtEvent(ChatProtEventType.PT_CHATPROTOCOL_URLLAUNCHFAILED, null, UrlLaunchErrorCode.BAD_LINK);
            return;
        }
        ZoomBuddy me = PTApp.getInstance().getZoomMessenger().getMyself();
        if (!PTApp.getInstance().isWebSignedOn() || me == null) {
            ui.sinkChatProtEvent(ChatProtEventType.PT_CHATPROTOCOL_SHOWLOGINUI, model, UrlLaunchErrorCode.NOT_SIGNED_IN);
        } else if (model.getTargetEmail() != null && !model.getTargetEmail().equalsIgnoreCase(me.getEmail())) {
            ui.sinkChatProtEvent(ChatProtEventType.PT_CHATPROTOCOL_SWITCHACCOUNTDLG, model, UrlLaunchErrorCode.OTHER_ACCOUNT);
        } else {
            ui.sinkChatProtEvent(ChatProtEventType.PT_CHATPROTOCOL_ACTIVATESESSION, model, UrlLaunchErrorCode.NO_ERROR);
        }
    }

    /** The link's chat, message, time and account; null when it is not a chat link. */
    static DeepLinkModel parse(String link) {
        Uri uri = Uri.parse(link);
        if (!"chat.example".equals(uri.getHost()) || !"/launch".equals(uri.getPath())) {
            return null;
        }
        try {
            String time = uri.getQueryParameter("time");
            return new DeepLinkModel(uri.getQueryParameter("sid"), uri.getQueryParameter("mid"),
                    uri.getQueryParameter("email"), time == null ? 0 : Long.parseLong(time));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

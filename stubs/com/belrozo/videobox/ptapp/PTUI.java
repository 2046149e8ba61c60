// Stand-in for the meeting SDK's PTUI: the main app core's UI event sink: it tells its listeners what the core reports
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.PTAppProtos.InAppBilling;
import com.belrozo.videobox.ptapp.PTAppProtos.InAppBillingPush;

import us.zoom.androidlib.data.ListenerList;
import us.zoom.androidlib.util.IListener;

/**
 * A singleton that passes core reports to registered listeners, calling each one in turn on the
 * caller's thread; a chat listener is added at most once, and chat events are sent to a copy of
 * the list.
 */
public class PTUI {
    private static final PTUI instance = new PTUI();
    private final ListenerList inAppSubscriptionListeners = new ListenerList();

    public interface IInAppSubscriptionListener extends IListener {
        void onInAppBillingPushNotification(InAppBillingPush push);

        void onInAppSubscriptionUpdate(InAppBilling billing);
    }

    public static PTUI getInstance() {
        return instance;
    }

    public void addInAppSubscriptionListener(IInAppSubscriptionListener l) {
        inAppSubscriptionListeners.add(l);
    }

    public void removeInAppSubscriptionListener(IInAppSubscriptionListener l) {
        inAppSubscriptionListeners.remove(l);
    }

    public void sinkInAppSubscriptionUpdate(InAppBilling billing) {
        for (IListener l : inAppSubscriptionListeners.getAll()) ((IInAppSubscriptionListener) l).onInAppSubscriptionUpdate(billing);
    }

    // what the core reports after a chat link was launched
    private final java.util.List<SinkChatProtListener> chatProtListeners = new java.util.ArrayList<>();

    public interface SinkChatProtListener {
        void onChatProtEvent(ChatProtEventType type, us.zoom.proguard.DeepLinkModel model, UrlLaunchErrorCode code);
    }

    public void addChatProtListener(SinkChatProtListener l) {
        if (!chatProtListeners.contains(l)) chatProtListeners.add(l);
    }

    public void removeChatProtListener(SinkChatProtListener l) {
        chatProtListeners.remove(l);
    }

    public void sinkChatProtEvent(ChatProtEventType type, us.zoom.proguard.DeepLinkModel model, UrlLaunchErrorCode code) {
        for (SinkChatProtListener l : new java.util.ArrayList<>(chatProtListeners)) l.onChatProtEvent(type, model, code);
    }
}

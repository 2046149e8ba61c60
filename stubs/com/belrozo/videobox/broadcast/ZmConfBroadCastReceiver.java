// Stand-in for the meeting SDK's ZmConfBroadCastReceiver: the broadcast that carries the meeting process's events (a BroadcastMessage in an intent) to the main process
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.BroadcastMessage;

public class ZmConfBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.broadcast.ConfBroadcast";
    public static final String EXTRA_MESSAGE = "broadcast_message";

    /** Who hears the messages this receiver takes in. */
    public interface IMessageListener {
        void onMessage(BroadcastMessage message);
    }

    private final List<IMessageListener> listeners = new ArrayList<>();

    public static void sendBroadcast(Context context, BroadcastMessage message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /** Hears the meeting process's broadcasts in this app. */
    public void register(Context context) {
        context.registerReceiver(this, new android.content.IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    public void addListener(IMessageListener l) {
        listeners.add(l);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) return;
        intent.setExtrasClassLoader(BroadcastMessage.class.getClassLoader());
        BroadcastMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) return;
        for (IMessageListener l : new ArrayList<>(listeners)) l.onMessage(message);
    }
}

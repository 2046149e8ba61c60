// Stand-in for the meeting SDK's ZmPtBroadCastReceiver: sends the meeting process's messages to the main app process (here both are this app: the message goes out as the conference broadcast)
package com.belrozo.videobox.broadcast;

import android.content.Context;
import android.os.Parcelable;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.BroadcastMessage;
import us.zoom.proguard.PtBroadcastMessage;

public class ZmPtBroadCastReceiver {

    public static void sendMessage(Context context, BroadcastMessage message) {
        ZmConfBroadCastReceiver.sendBroadcast(context, message);
    }

    /** A message whose data cannot travel in a broadcast is only logged: no main process listens here. */
    public static void sendBroadcast(Context context, PtBroadcastMessage message) {
        if (message.getData() instanceof Parcelable) {
            sendMessage(context, new BroadcastMessage(message.getType(), (Parcelable) message.getData()));
        } else {
            ZMLog.i("ZmPtBroadCastReceiver", "message %d to the main process: %s", message.getType(), message.getData());
        }
    }
}

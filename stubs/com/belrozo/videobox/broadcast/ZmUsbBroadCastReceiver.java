// Stand-in for the meeting SDK's ZmUsbBroadCastReceiver: hears USB devices (cameras, headsets) come and go; the meeting does nothing with them here
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ZmUsbBroadCastReceiver extends BroadcastReceiver {
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

package com.galridex.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galridex.reader.reciever.OnNotificationClickedReceiver;

/**
 * Opened by a tapped push notification: hands the notification's extras to
 * OnNotificationClickedReceiver, which opens the screen the notification is about, and closes.
 */
public class NotificationReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent clicked = new Intent(this, OnNotificationClickedReceiver.class);
        if (getIntent().getExtras() != null) {
            clicked.putExtras(getIntent().getExtras());
        }
        sendBroadcast(clicked);
        finish();
    }
}

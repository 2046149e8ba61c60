/*
 * Overrides the join step of LiveClassActivity. join sends non-native classes, or ones without a
 * meeting id, to the parent's join. Otherwise it joins at once if the meeting SDK is already
 * initialised, or initialises it and joins from onZoomSDKInitializeResult. A failed initialise, a
 * refused join and an expired auth identity all end in fallBackToLink.
 */
package com.galridex.reader.activity;

import android.widget.Toast;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

import app.common.UserSession;

/**
 * A live class held as a meeting. With IS_ZOOM_NATIVE and a meeting number the meeting SDK joins it
 * in the app (SDK key and secret from KEY/SECRET, ZOOM_MEETING_ID, ZOOM_PASSWORD); when the SDK
 * cannot start or join, the meeting's join link (URL) opens in the browser instead.
 */
public class ZoomLiveClassActivity extends LiveClassActivity implements ZoomSDKInitializeListener {

    @Override
    protected void join() {
        String meetingId = getIntent().getStringExtra("ZOOM_MEETING_ID");
        if (!getIntent().getBooleanExtra("IS_ZOOM_NATIVE", false) || meetingId == null || meetingId.isEmpty()) {
            super.join();
            return;
        }
        ZoomSDK sdk = ZoomSDK.getInstance();
        // An SDK already initialised, for example by an earlier class, is used directly; otherwise
        // the join waits for the initialise callback.
        if (sdk.isInitialized()) {
            joinMeeting(sdk);
            return;
        }
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = getIntent().getStringExtra("KEY");
        params.appSecret = getIntent().getStringExtra("SECRET");
        params.domain = "zoom.us";
        // This activity is both the context and the listener, so the result arrives in
        // onZoomSDKInitializeResult.
        sdk.initialize(this, this, params);
    }

    private void joinMeeting(ZoomSDK sdk) {
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = getIntent().getStringExtra("ZOOM_MEETING_ID");
        params.password = getIntent().getStringExtra("ZOOM_PASSWORD");
        params.displayName = UserSession.getInstance(this).getDisplayName();
        int result = sdk.getMeetingService().joinMeetingWithParams(this, params, new JoinMeetingOptions());
        if (result != MeetingError.MEETING_ERROR_SUCCESS) {
            fallBackToLink();
        }
    }

    private void fallBackToLink() {
        String url = getIntent().getStringExtra("URL");
        // With no URL extra, the user only gets a toast.
        if (url != null && !url.isEmpty()) {
            openInBrowser(url);
        } else {
            Toast.makeText(this, "The meeting cannot be joined from this device.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            joinMeeting(ZoomSDK.getInstance());
        } else {
            fallBackToLink();
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        fallBackToLink();
    }
}

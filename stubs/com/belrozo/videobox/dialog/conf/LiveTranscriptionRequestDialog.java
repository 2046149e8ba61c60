// Stand-in for the meeting SDK's LiveTranscriptionRequestDialog: an attendee's request for live transcription
package com.belrozo.videobox.dialog.conf;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.LiveTranscriptionRequest;
import us.zoom.proguard.NoticeDialogFragment;

public class LiveTranscriptionRequestDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "An attendee asked for live transcription.";

    public static void show(ZMActivity activity, LiveTranscriptionRequest request) {
        showNotice(activity.getSupportFragmentManager(), new LiveTranscriptionRequestDialog(), LiveTranscriptionRequestDialog.class.getName() + request.getUserId(), TITLE, MESSAGE);
    }
}

// Stand-in for the meeting SDK's LanguageInterpretationDialog: the language interpretation channels
package com.belrozo.videobox.view;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.NoticeDialogFragment;

public class LanguageInterpretationDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "No interpretation is offered in this meeting.";

    public static void show(ZMActivity activity) {
        showNotice(activity.getSupportFragmentManager(), new LanguageInterpretationDialog(), LanguageInterpretationDialog.class.getName(), TITLE, MESSAGE);
    }
}

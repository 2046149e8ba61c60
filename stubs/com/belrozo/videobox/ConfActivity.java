// Stand-in for the meeting SDK's ConfActivity: the meeting screen, where the host opens the meeting's sheets and dialogs
package com.belrozo.videobox;

import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;

public class ConfActivity extends ZmBaseConfActivity {
}

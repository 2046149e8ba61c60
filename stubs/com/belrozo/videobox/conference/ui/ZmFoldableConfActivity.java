// Stand-in for the meeting SDK's ZmFoldableConfActivity: the SDK's meeting screen
package com.belrozo.videobox.conference.ui;

import us.zoom.androidlib.app.ZMActivity;

public class ZmFoldableConfActivity extends ZMActivity {
}

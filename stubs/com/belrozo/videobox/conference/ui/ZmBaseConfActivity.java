// Stand-in for the meeting SDK's ZmBaseConfActivity: the base of the meeting's activities
package com.belrozo.videobox.conference.ui;

import us.zoom.androidlib.app.ZMActivity;

public class ZmBaseConfActivity extends ZMActivity {
}

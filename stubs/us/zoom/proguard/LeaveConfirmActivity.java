// Stand-in for the meeting SDK's LeaveConfirmActivity: a meeting screen that can leave the meeting
package us.zoom.proguard;

import us.zoom.androidlib.app.ZMActivity;

public class LeaveConfirmActivity extends ZMActivity {
}

// Stand-in for the meeting SDK's SimpleInMeetingActivity: the SimpleActivity of the meeting process (one fragment full screen), with its dialog session (SimpleDialogSession) started while it lives
package com.belrozo.videobox;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.uisession.SimpleDialogSession;

import java.util.List;

import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class SimpleInMeetingActivity extends SimpleActivity {
    private final SimpleDialogSession dialogSession = new SimpleDialogSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogSession.onStart(this, ZmContextGroupSessionType.Conf_Main);
    }

    /** The fragment shown last (on top of the others), or null. */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    @Override
    protected void onDestroy() {
        dialogSession.onDestroy(this);
        super.onDestroy();
    }
}

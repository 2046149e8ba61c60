// Stand-in for the meeting SDK's PromotePanelistFragment: the webinar's "promote to panelist" page; it shows the meeting's answer to the last promotion (declined by the attendee, the result, or a panelist moved back to attendee)
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.videomeetings.R;

public class PromotePanelistFragment extends Fragment {
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        status = new TextView(inflater.getContext());
        status.setPadding(32, 32, 32, 32);
        status.setText(R.string.zm_promote_panelist_title);
        return status;
    }

    /** The attendee did not accept the promotion. */
    public void sinkPromotePanelistDeclined(long userId) {
        CmmUser user = ConfInstManager.getInstance().getDefaultConfInst().getUserById(userId);
        show(getString(R.string.zm_promote_panelist_declined, user != null ? user.getScreenName() : String.valueOf(userId)));
    }

    /** 0: the attendee is a panelist now; another value is the meeting's error. */
    public void sinkPromotePanelistResult(long result) {
        show(result == 0 ? getString(R.string.zm_promote_panelist_done) : getString(R.string.zm_promote_panelist_failed, result));
    }

    public void sinkDePromotePanelist(long result) {
        show(result == 0 ? getString(R.string.zm_depromote_panelist_done) : getString(R.string.zm_promote_panelist_failed, result));
    }

    private void show(String text) {
        if (status != null) status.setText(text);
    }
}

// Stand-in for the meeting app's MeetingInfoBottomSheet: the meeting's topic, number and host in a bottom sheet
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.videomeetings.R;

public class MeetingInfoBottomSheet extends ZMBaseBottomSheetFragment {

    public static void show(FragmentManager fm) {
        String tag = MeetingInfoBottomSheet.class.getName();
        if (fm.findFragmentByTag(tag) == null) new MeetingInfoBottomSheet().show(fm, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        TextView text = new TextView(inflater.getContext());
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.zm_lbl_meeting_info) + "\n" + inst.getMeetingTopic() + "\n"
                + inst.getConfNumber() + "\n" + MeetingUtils.getHostName());
        return text;
    }
}

// Stand-in for the meeting SDK's TransformFragmentLauncher: the SDK's green-room transform screen: it tells what turns into what and moves the meeting on (the SDK animates the video here; the stand-in draws only the words)
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.conference.model.data.TransformAction;

public final class TransformFragmentLauncher {
    public static final String TAG = "TransformFragment";

    private TransformFragmentLauncher() {
    }

    public static void show(FragmentActivity activity, TransformAction action) {
        TransformFragment f = new TransformFragment();
        Bundle args = new Bundle();
        args.putParcelable("transform_action", action);
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, TAG).commitNow();
    }

    public static class TransformFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TransformAction action = requireArguments().getParcelable("transform_action");
            boolean toMeeting = action != null && action.isToMeeting();
            if (toMeeting) CmmGREventSink.getInstance().goConfForGRjoin(requireActivity());
            else CmmGREventSink.getInstance().setGRJoinInBack(true);
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(20);
            text.setText(toMeeting ? "Moving from the green room into the meeting" : "Moving back to the green room");
            return text;
        }
    }
}

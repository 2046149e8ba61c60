/*
 * Shows a backstage off-air screen with the meeting's scheduled start and its topic.
 * refreshMeetingInfo fills the three text views from the conference context's meeting item. It
 * runs twice: once from onViewCreated right after the views are bound, and again from
 * onRealResume, which first publishes this screen to the activity's scene model. Each run stops
 * quietly while the views, the conference context or the meeting item is missing. Screen-sharing
 * state decides which views are visible, and tapping anywhere on the root view toggles the
 * toolbar.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.proguard.TimeFormatUtils;
import us.zoom.videomeetings.R;

public class OffAirFragment extends BaseConfFragment {
    private static final String logTag = "ZmOffAirFragment";
    /**
     * These three views stay null until onViewCreated binds them, so refreshMeetingInfo checks all
     * three before it touches any of them.
     */
    private TextView timeText;
    private TextView topicText;
    private TextView topicPipText;

    @Override
    protected void initLiveData() {
    }

    public static OffAirFragment newInstance() {
        return new OffAirFragment();
    }

    @Override
    protected String getTAG() {
        return logTag;
    }

    @Override
    protected void registerUIs() {
    }

    @Override
    protected void unRegisterUIs() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ZMLog.d(logTag, "onCreateView: ");
        View rootView = inflater.inflate(R.layout.zm_backstage_offair_mode_view, container, false);
        return rootView;
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        // The view model is looked up with the activity as its key, so a null activity is reported
        // through the dump utility and the rest of the resume work is skipped.
        if (getActivity() == null) {
            ZmExceptionDumpUtils.throwNullPointException("onRealResume");
            return;
        }
        ConfSceneModel sceneModel = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(getActivity(), ConfSceneModel.class.getName());
        if (sceneModel != null) {
            // Publishes scene codes 2 and 6 to the activity-scoped scene model so that observers
            // learn which main scene is showing; nothing is sent when no model is registered.
            sceneModel.updateScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(6, null)));
        }
        // Refreshing again on resume updates the start-time wording and the sharing-dependent
        // visibility with the current clock and share state.
        refreshMeetingInfo();
    }


    @Override
    public boolean recreateOnConfigChange() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeText = view.findViewById(R.id.txtTime);
        topicText = view.findViewById(R.id.txtTopic);
        topicPipText = view.findViewById(R.id.txtTopicPip);
        // The click listener sits on the root view, so a tap anywhere on the screen switches the
        // toolbar.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToolbar();
            }
        });
        // This first fill does nothing if the conference context or meeting item is not ready yet;
        // the call in onRealResume tries again.
        refreshMeetingInfo();
    }

    private void refreshMeetingInfo() {
        if (timeText == null || topicText == null || topicPipText == null) {
            return;
        }
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingInfo = confContext.getMeetingItem();
        if (meetingInfo == null) {
            return;
        }
        Context context = timeText.getContext();
        // The meeting start time is kept in seconds, so it is scaled to milliseconds for the
        // formatters, while the current time is scaled down to seconds for the comparison below.
        String dateStr = TimeFormatUtils.formatDate(context, meetingInfo.getStartTime() * 1000L, true);
        String timeStr = TimeFormatUtils.formatTime(context, meetingInfo.getStartTime() * 1000L);
        // When the difference reported by timeDiff is greater than 12, the string includes both
        // date and time; otherwise it shows only the time.
        if (ZmTimeUtils.timeDiff(System.currentTimeMillis() / 1000L, meetingInfo.getStartTime()) > 12) {
            timeText.setText(String.format(context.getString(R.string.zm_gr_backstage_webinar_start_date_time_267913), dateStr, timeStr));
        } else {
            timeText.setText(String.format(context.getString(R.string.zm_gr_backstage_webinar_start_time_267913), timeStr));
        }
        // Both topic views get the same text, so switching between them only changes visibility.
        topicText.setText(meetingInfo.getTopic());
        topicPipText.setText(meetingInfo.getTopic());
        // While sharing the screen, only the compact topic view stays visible and the time is
        // hidden; otherwise the full topic and time show.
        if (ConfDisplayHelper.getInstance().isSharingScreen()) {
            topicText.setVisibility(View.GONE);
            topicPipText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
        } else {
            topicText.setVisibility(View.VISIBLE);
            topicPipText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

}

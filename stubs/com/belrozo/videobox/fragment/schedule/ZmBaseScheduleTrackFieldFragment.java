// Stand-in for the meeting SDK's tracking field page: the values the tracking field recommends (ARG_TRACK_FIELD_INFO)
package com.belrozo.videobox.fragment.schedule;

import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ZmBaseScheduleTrackFieldFragment extends ZmBaseScheduleChoiceFragment {
    public static final String ARG_TRACK_FIELD_INFO = "ARG_TRACK_FIELD_INFO";

    protected abstract void onTrackFieldSelected(String value);

    private TrackingFieldInfo info() {
        return getArguments() == null ? null : getArguments().getParcelable(ARG_TRACK_FIELD_INFO);
    }

    @Override protected String getTitle() { return info() == null ? "" : info().getField(); }
    @Override protected List<String> getChoiceLabels() { return info() == null ? new ArrayList<>() : info().getRecommendValues(); }
    @Override protected int getCheckedIndex() { return info() == null ? -1 : info().getRecommendValues().indexOf(info().getValue()); }
    @Override protected void onChoicePicked(int index) { onTrackFieldSelected(getChoiceLabels().get(index)); }
}

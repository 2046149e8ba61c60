// Stand-in for the meeting SDK's join-before-host page: attendees may join any time, or 5, 10 or 15 minutes before the start
package com.belrozo.videobox.fragment.schedule;

import java.util.Arrays;
import java.util.List;

public abstract class ZmBaseScheduleJbhFragment extends ZmBaseScheduleChoiceFragment {
    /** Minutes before the start; 0 is any time. */
    private static final int[] TIMES = {0, 5, 10, 15};

    protected abstract void onJbhTimeSelected(int time, boolean isStartTime);

    @Override protected String getTitle() { return "Allow participants to join"; }
    @Override protected List<String> getChoiceLabels() { return Arrays.asList("Any time", "5 minutes before start", "10 minutes before start", "15 minutes before start"); }

    @Override
    protected int getCheckedIndex() {
        int t = getArguments() == null ? 0 : getArguments().getInt("selected_jbh_time", 0);
        for (int i = 0; i < TIMES.length; i++) if (TIMES[i] == t) return i;
        return -1;
    }

    @Override protected void onChoicePicked(int index) { onJbhTimeSelected(TIMES[index], TIMES[index] != 0); }
}

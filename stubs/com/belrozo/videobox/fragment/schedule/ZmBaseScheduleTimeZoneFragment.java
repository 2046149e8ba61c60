// Stand-in for the meeting SDK's time zone page of the schedule screen: the time zones (Java's IDs, the current one checked)
package com.belrozo.videobox.fragment.schedule;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public abstract class ZmBaseScheduleTimeZoneFragment extends ZmBaseScheduleChoiceFragment {
    private final List<String> zones = Arrays.asList(TimeZone.getAvailableIDs());

    protected abstract void onTimeZoneSelected(String tzName);

    @Override protected String getTitle() { return "Time Zone"; }
    @Override protected List<String> getChoiceLabels() { return zones; }

    @Override
    protected int getCheckedIndex() {
        String current = getArguments() == null ? null : getArguments().getString("time_zone_selected_name");
        return zones.indexOf(current == null ? TimeZone.getDefault().getID() : current);
    }

    @Override protected void onChoicePicked(int index) { onTimeZoneSelected(zones.get(index)); }
}

// Stand-in for the meeting SDK's "who may join" page: the authentication options; the domain option first asks for its domains
package com.belrozo.videobox.fragment.schedule;

import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ZmBaseScheduleChooseUserTypeFragment extends ZmBaseScheduleChoiceFragment {
    public static final String ARG_AUTH_ITEMS = "ARG_AUTH_ITEMS";

    protected abstract void onUserTypeSelected(LoginMeetingAuthItem item);

    protected abstract void openDomainListDialog(String selectedDomains, boolean editDisabled, String selectdUserType);

    private List<LoginMeetingAuthItem> items() {
        ArrayList<LoginMeetingAuthItem> l = getArguments() == null ? null : getArguments().getParcelableArrayList(ARG_AUTH_ITEMS);
        return l == null ? new ArrayList<>() : l;
    }

    @Override protected String getTitle() { return "Only authenticated users can join"; }

    @Override
    protected List<String> getChoiceLabels() {
        List<String> names = new ArrayList<>();
        for (LoginMeetingAuthItem i : items()) names.add(i.getAuthName());
        return names;
    }

    @Override
    protected int getCheckedIndex() {
        String selected = getArguments() == null ? null : getArguments().getString("extra_selected_user_type");
        for (int i = 0; i < items().size(); i++) if (items().get(i).getAuthId().equals(selected)) return i;
        return -1;
    }

    @Override
    protected void onChoicePicked(int index) {
        LoginMeetingAuthItem item = items().get(index);
        if (item.isDomainOption()) openDomainListDialog(item.getDomains(), false, item.getAuthId());
        else onUserTypeSelected(item);
    }
}

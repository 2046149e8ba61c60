// Stand-in for the meeting SDK's template page of the schedule screen: the account's meeting templates
package com.belrozo.videobox.fragment.schedule;

import com.belrozo.videobox.ptapp.TemplateItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ZmBaseScheduleTemplateFragment extends ZmBaseScheduleChoiceFragment {
    private final List<TemplateItem> templates = Arrays.asList(
            new TemplateItem("tpl-none", "No template"),
            new TemplateItem("tpl-class", "Class session"),
            new TemplateItem("tpl-webinar", "Webinar rehearsal"));

    protected abstract void onTemplateSelected(TemplateItem itemData);

    @Override protected String getTitle() { return "Template"; }

    @Override
    protected List<String> getChoiceLabels() {
        List<String> names = new ArrayList<>();
        for (TemplateItem t : templates) names.add(t.getName());
        return names;
    }

    @Override
    protected int getCheckedIndex() {
        TemplateItem current = getArguments() == null ? null : getArguments().getParcelable("ARG_SELECT_TEMPLATE_ITEM");
        for (int i = 0; current != null && i < templates.size(); i++) if (templates.get(i).getId().equals(current.getId())) return i;
        return 0;
    }

    @Override protected void onChoicePicked(int index) { onTemplateSelected(templates.get(index)); }
}

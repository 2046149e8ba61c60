// Stand-in for the meeting SDK's schedule choice pages (time zone, template, join-before-host time, ...): a title over the list of choices; a tap hands the choice to the page
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;

public abstract class ZmBaseScheduleChoiceFragment extends ZMDialogFragment {
    protected ListView mListView;

    protected abstract String getTitle();

    /** The choices as shown. */
    protected abstract List<String> getChoiceLabels();

    /** The index of the current choice, or -1. */
    protected int getCheckedIndex() {
        return -1;
    }

    protected abstract void onChoicePicked(int index);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(getTitle());
        title.setTextSize(18);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);
        mListView = new ListView(inflater.getContext());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, getChoiceLabels()));
        if (getCheckedIndex() >= 0) mListView.setItemChecked(getCheckedIndex(), true);
        mListView.setOnItemClickListener((parent, view, position, id) -> onChoicePicked(position));
        root.addView(mListView);
        return root;
    }
}

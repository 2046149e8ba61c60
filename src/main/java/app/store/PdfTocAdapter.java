/*
 * Fills the group rows of a collapsible table of contents whose tree comes from the base class.
 * Each row looks up its text by node id in the map given at construction and splits it into
 * section id and label. On a tap it compares the id with openSection, the one piece of state all
 * rows share. The callback must be set before taps do anything.
 */
package app.store;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.customviews.treeviews.ExpandableTocAdapter;
import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TocItemHolder;
import com.gdclive.courses.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of contents of a PDF book as a collapsible tree. Each node's entry is "<sectionId>#<label>".
 * Tapping the section that is already open reports it as selected; tapping another opens it.
 */
public class PdfTocAdapter extends ExpandableTocAdapter<Long> {

    public interface PdfTocListener {
        void onSectionSelected(String sectionGuid);

        void onSectionChanged(String sectionGuid);
    }

    private final Map<Long, String> tocEntries;
    private PdfTocListener callback;
    private String openSection = "";

    public PdfTocAdapter(Activity activity, TocDataSource<Long> dataSource, int numberOfLevels, HashMap<Long, String> tocEntries) {
        super(activity, dataSource, numberOfLevels);
        this.tocEntries = tocEntries;
    }

    public void setCallback(PdfTocListener callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        return getNodeId(position);
    }

    @Override
    public View createGroupView(TocItemHolder<Long> holder) {
        View row = getActivity().getLayoutInflater().inflate(R.layout.toc_list_group, null);
        return bindHeaderView(row, holder);
    }

    @Override
    public View bindHeaderView(View view, TocItemHolder<Long> holder) {
        RelativeLayout row = (RelativeLayout) view;
        String entry = tocEntries.get(holder.getId());
        // Splits at the first '#': "12#Intro" gives section id "12" and label "Intro", and a label
        // may itself contain '#'.
        String sectionId = entry.substring(0, entry.indexOf('#'));
        ((TextView) row.findViewById(R.id.headerTitle)).setText(entry.substring(entry.indexOf('#') + 1));
        row.setOnClickListener(v -> {
            if (callback == null) {
                return;
            }
            // The first tap on a section stores it and reports a change, and a second tap on the
            // same section reports a selection. openSection starts empty, so the first tap on any
            // row with a non-empty id counts as a change.
            if (sectionId.equals(openSection)) {
                callback.onSectionSelected(sectionId);
            } else {
                openSection = sectionId;
                callback.onSectionChanged(sectionId);
            }
        });
        return row;
    }
}

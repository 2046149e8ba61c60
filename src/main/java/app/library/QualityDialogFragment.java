/*
 * Turns the FiltersEntity list from the arguments into OptionListDialog's labels by position,
 * checks the entry whose label matches QUALITY, and on a pick updates every entry's checked flag
 * and hands the picked entry to the listener.
 */
package app.library;

import com.galridex.reader.entities.FiltersEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the video quality. Arguments: "QUALITY_URLS" (the list of FiltersEntity: a label such as
 * low/medium/high, and for separate files the file's URL as its key) and "QUALITY" (the label now
 * chosen, may be empty).
 */
public class QualityDialogFragment extends OptionListDialog {

    public interface QualityListener {
        void onQualitySelected(FiltersEntity item);
    }

    private QualityListener listener;

    public void setListener(QualityListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private List<FiltersEntity> qualities() {
        Object list = requireArguments().getSerializable("QUALITY_URLS");
        // A missing QUALITY_URLS gives an empty list, so the dialog shows no options.
        return list == null ? new ArrayList<>() : (List<FiltersEntity>) list;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.video_quality);
    }

    @Override
    protected List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (FiltersEntity quality : qualities()) {
            labels.add(quality.getLabel());
        }
        return labels;
    }

    @Override
    protected int getCheckedIndex() {
        String current = requireArguments().getString("QUALITY");
        List<FiltersEntity> list = qualities();
        for (int i = 0; i < list.size(); i++) {
            // Labels compare ignoring case, so "HIGH" checks "high"; a null or unmatched QUALITY
            // leaves nothing checked.
            if (current != null && current.equalsIgnoreCase(list.get(i).getLabel())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onOptionPicked(int index) {
        List<FiltersEntity> list = qualities();
        for (int i = 0; i < list.size(); i++) {
            // Only the picked entry ends up checked; every other entry is unchecked.
            list.get(i).setChecked(i == index);
        }
        // Without a listener a pick only changes the checked flags.
        if (listener != null) {
            listener.onQualitySelected(list.get(index));
        }
    }
}

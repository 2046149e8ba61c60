package app.library;

import com.galridex.reader.entities.FiltersEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the video's captions. Arguments: "CAPTIONS" (the list of FiltersEntity; the first one
 * turns captions off, its key empty) and "CAPTION" (the label now shown).
 */
public class CaptionsDialogFragment extends OptionListDialog {

    public interface CaptionListener {
        /** selected is false for the entry that turns captions off. */
        void onCaptionSelected(FiltersEntity caption, boolean selected);
    }

    private CaptionListener listener;

    public void setListener(CaptionListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private List<FiltersEntity> captions() {
        Object list = requireArguments().getSerializable("CAPTIONS");
        return list == null ? new ArrayList<>() : (List<FiltersEntity>) list;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.captions);
    }

    @Override
    protected List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (FiltersEntity caption : captions()) {
            labels.add(caption.getLabel());
        }
        return labels;
    }

    @Override
    protected int getCheckedIndex() {
        String current = requireArguments().getString("CAPTION");
        List<FiltersEntity> list = captions();
        for (int i = 0; i < list.size(); i++) {
            if (current != null && current.equals(list.get(i).getLabel())) {
                return i;
            }
        }
        // No caption chosen: the "off" entry.
        return list.isEmpty() ? -1 : 0;
    }

    @Override
    protected void onOptionPicked(int index) {
        FiltersEntity caption = captions().get(index);
        if (listener != null) {
            String key = caption.getLanguageKey();
            listener.onCaptionSelected(caption, key != null && !key.isEmpty());
        }
    }
}

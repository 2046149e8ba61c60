package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;

import java.util.List;

/**
 * A dialog with a title and one radio button per option; picking one reports its index and closes
 * the dialog. The player's caption, speed and quality choosers are built on it.
 */
public abstract class OptionListDialog extends DialogFragment {

    /** The dialog's title. */
    protected abstract String getTitle();

    /** The option labels, in order. */
    protected abstract List<String> getLabels();

    /** The index of the option shown as chosen, or -1. */
    protected abstract int getCheckedIndex();

    /** Called with the index of the option the user picked. */
    protected abstract void onOptionPicked(int index);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.library_option_list_dialog, container, false);
        ((TextView) root.findViewById(R.id.option_list_title)).setText(getTitle());
        RadioGroup group = root.findViewById(R.id.option_list_group);
        List<String> labels = getLabels();
        int checked = getCheckedIndex();
        for (int i = 0; i < labels.size(); i++) {
            RadioButton button = new RadioButton(requireContext());
            button.setId(View.generateViewId());
            button.setText(labels.get(i));
            group.addView(button);
            if (i == checked) {
                group.check(button.getId());
            }
            final int index = i;
            button.setOnClickListener(v -> {
                onOptionPicked(index);
                dismiss();
            });
        }
        return root;
    }
}

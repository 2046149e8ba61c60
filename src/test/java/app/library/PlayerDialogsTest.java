/*
 * Checks two player option dialogs shown through OptionListDialog: each lists its choices as radio
 * buttons, checks the current one, and reports a tapped choice through its listener. The show
 * helper adds the dialog to a bare FragmentActivity, runs the pending transaction and the main
 * looper so the view exists, then returns the radio group. The speed dialog gets its current value
 * from setSpeed; the captions dialog gets the caption list and the current label from its
 * arguments.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.galridex.reader.entities.FiltersEntity;
import com.gdclive.courses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {

    /**
     * Runs pending transactions and idles the looper before requireView, which would otherwise
     * throw because the dialog's view does not exist yet.
     */
    private static RadioGroup show(FragmentActivity activity, OptionListDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog.requireView().findViewById(R.id.option_list_group);
    }

    @Test
    public void pickingASpeedReportsItAndShowsTheCurrentOneChecked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the app theme on the activity so the dialog's views are inflated with it.
        activity.setTheme(R.style.AppTheme);
        SpeedDialogFragment dialog = new SpeedDialogFragment();
        // A one-element array holds the result because the lambda can only assign to effectively
        // final locals.
        float[] picked = {0f};
        dialog.setListener(speed -> picked[0] = speed);
        // Current speed 1.25 appears as the fourth button, index 3, and tapping index 4 reports
        // 1.5, so the speeds rise with the index.
        dialog.setSpeed(1.25f);

        RadioGroup group = show(activity, dialog);

        assertTrue(((RadioButton) group.getChildAt(3)).isChecked());
        group.getChildAt(4).performClick();
        assertEquals(1.5f, picked[0], 0f);
    }

    @Test
    public void captionsOffEntryReportsUnselectedAndALanguageSelected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ArrayList<FiltersEntity> captions = new ArrayList<>();
        FiltersEntity off = new FiltersEntity();
        off.setLabel("Off");
        off.setLanguageKey("");
        FiltersEntity english = new FiltersEntity();
        english.setLabel("English");
        english.setLanguageKey("https://media.example/en.vtt");
        captions.add(off);
        captions.add(english);
        CaptionsDialogFragment dialog = new CaptionsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("CAPTIONS", captions);
        // The current label English selects the second button, index 1.
        args.putString("CAPTION", "English");
        dialog.setArguments(args);
        // selected starts true, so reading false afterwards shows that the callback reported the
        // Off entry as unselected.
        boolean[] selected = {true};
        String[] label = {null};
        dialog.setListener((caption, isSelected) -> {
            label[0] = caption.getLabel();
            selected[0] = isSelected;
        });

        RadioGroup group = show(activity, dialog);

        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        group.getChildAt(0).performClick();
        assertEquals("Off", label[0]);
        assertFalse(selected[0]);
    }
}

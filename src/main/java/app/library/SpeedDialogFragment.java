/*
 * Maps SPEEDS onto OptionListDialog's options by position: labels, the checked option and the
 * picked speed all use the same index. Call setSpeed before showing the dialog to preselect the
 * current speed; otherwise 1.0 is checked.
 */
package app.library;

import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Picks the playback speed among 0.5x to 2x. */
public class SpeedDialogFragment extends OptionListDialog {

    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    public interface SpeedListener {
        void onSpeedSelected(float speed);
    }

    private SpeedListener listener;
    private float speed = 1.0f;

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.playback_speed);
    }

    @Override
    protected List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (float s : SPEEDS) {
            // Other speeds use Float's %s form, e.g. 0.75f gives "0.75x" and 2.0f gives "2.0x".
            labels.add(s == 1.0f ? getString(R.string.normal_speed) : String.format(Locale.US, "%sx", s));
        }
        return labels;
    }

    @Override
    protected int getCheckedIndex() {
        for (int i = 0; i < SPEEDS.length; i++) {
            // Exact float comparison: a speed not in the table, such as 1.1f, leaves nothing
            // checked.
            if (SPEEDS[i] == speed) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onOptionPicked(int index) {
        speed = SPEEDS[index];
        if (listener != null) {
            listener.onSpeedSelected(speed);
        }
    }
}

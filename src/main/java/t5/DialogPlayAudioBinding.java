/*
 * Holds the audio player dialog's play/pause button, seek bar and duration text. Each view is
 * found once by id when the binding is built. inflate creates the layout view and wraps it without
 * a component, and the constructor looks up each view through required and then tags the root.
 */
package t5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/dialog_play_audio: the audio player dialog. */
public class DialogPlayAudioBinding extends ChatBinding {
    @NonNull public final ImageButton playPauseButton;
    @NonNull public final SeekBar seekBar;
    @NonNull public final TextView durationText;

    public DialogPlayAudioBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        playPauseButton = required(root, R.id.play_pause_button);
        seekBar = required(root, R.id.seek_bar);
        durationText = required(root, R.id.duration_text);
        // The root is tagged only after all three lookups above.
        setRootTag(root);
    }

    @NonNull
    public static DialogPlayAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated view is bound with a null component.
        return new DialogPlayAudioBinding(null, inflater.inflate(R.layout.dialog_play_audio, parent, attachToParent));
    }
}

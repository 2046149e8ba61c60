/*
 * Holds direct references to the views of one attachment row: a container each for image, video,
 * document and audio, with their child views, plus the file size text. The constructor resolves
 * all thirteen views under the root through required and only then calls setRootTag. inflate
 * creates the row and builds the binding on it in one step.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_attachment: one attachment of a message (image, video, document or audio). */
public class ItemAttachmentBinding extends ChatBinding {
    /**
     * Each container is followed by its own children, so the image, video, document and audio
     * parts each form a block of fields. txtFileSize stands apart from all four.
     */
    @NonNull public final FrameLayout layoutImage;
    @NonNull public final ImageView ivImage;
    @NonNull public final FrameLayout layoutVideo;
    @NonNull public final ImageView ivVideoThumbnail;
    @NonNull public final TextView txtVideoDuration;
    @NonNull public final LinearLayout layoutDocument;
    @NonNull public final ImageView ivFileIcon;
    @NonNull public final TextView txtFileName;
    @NonNull public final LinearLayout layoutAudio;
    @NonNull public final AppCompatImageButton ibPlayPause;
    @NonNull public final AppCompatTextView txtAudioDuration;
    @NonNull public final AppCompatSeekBar audioSeekbar;
    @NonNull public final TextView txtFileSize;

    public ItemAttachmentBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutImage = required(root, R.id.layout_image);
        ivImage = required(root, R.id.iv_image);
        layoutVideo = required(root, R.id.layout_video);
        ivVideoThumbnail = required(root, R.id.iv_video_thumbnail);
        txtVideoDuration = required(root, R.id.txt_video_duration);
        layoutDocument = required(root, R.id.layout_document);
        ivFileIcon = required(root, R.id.iv_file_icon);
        txtFileName = required(root, R.id.txt_file_name);
        layoutAudio = required(root, R.id.layout_audio);
        ibPlayPause = required(root, R.id.ib_play_pause);
        txtAudioDuration = required(root, R.id.txt_audio_duration);
        audioSeekbar = required(root, R.id.audio_seekbar);
        txtFileSize = required(root, R.id.txt_file_size);
        setRootTag(root);
    }

    @NonNull
    public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a non-null parent, LayoutInflater returns the parent, so
        // the binding's root and every lookup would be the parent rather than the new row. The
        // component passed is null.
        return new ItemAttachmentBinding(null, inflater.inflate(R.layout.item_attachment, parent, attachToParent));
    }
}

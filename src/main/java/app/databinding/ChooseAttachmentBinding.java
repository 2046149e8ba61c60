/*
 * Holds typed references to the attachment picker's camera, gallery and audio options, the
 * recent-items label and list, and the send button. Each is looked up by id once in the
 * constructor. inflate builds the layout and passes a null component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/dialog_choose_attachment: the attachment picker sheet. */
public class ChooseAttachmentBinding extends ChatBinding {
    @NonNull public final LinearLayout layoutCamera;
    @NonNull public final LinearLayout layoutGallery;
    @NonNull public final LinearLayout layoutAudio;
    @NonNull public final TextView txtRecent;
    @NonNull public final RecyclerView rvRecent;
    @NonNull public final Button btnSend;

    public ChooseAttachmentBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutCamera = required(root, R.id.layout_camera);
        layoutGallery = required(root, R.id.layout_gallery);
        layoutAudio = required(root, R.id.layout_audio);
        txtRecent = required(root, R.id.txt_recent);
        rvRecent = required(root, R.id.rv_recent);
        // The send button's layout id is btn_send_attachments, not btn_send.
        btnSend = required(root, R.id.btn_send_attachments);
        setRootTag(root);
    }

    @NonNull
    public static ChooseAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given and attachToParent is false, parent only supplies layout parameters
        // for the root, and the view is left unattached.
        return new ChooseAttachmentBinding(null, inflater.inflate(R.layout.dialog_choose_attachment, parent, attachToParent));
    }
}

/*
 * Holds the six views of the item_participant layout: an avatar image, an initials text, a name
 * text, and a status frame with two status images. The constructor finds each by id in the
 * inflated root through the ChatBinding helper required, then sets the root tag. inflate makes a
 * binding from a LayoutInflater with a null component.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_participant: one participant of an audio room. */
public class ItemParticipantBinding extends ChatBinding {
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvInitials;
    @NonNull public final TextView tvName;
    /**
     * The two status images are separate fields, ivStatus and ivStatusActive, and this class
     * chooses neither; both stay as the layout declares them.
     */
    @NonNull public final FrameLayout layoutStatus;
    @NonNull public final ImageView ivStatus;
    @NonNull public final ImageView ivStatusActive;

    public ItemParticipantBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        ivAvatar = required(root, R.id.iv_avatar);
        tvInitials = required(root, R.id.tv_initials);
        tvName = required(root, R.id.tv_name);
        layoutStatus = required(root, R.id.layout_status);
        ivStatus = required(root, R.id.iv_status);
        ivStatusActive = required(root, R.id.iv_status_active);
        setRootTag(root);
    }

    @NonNull
    public static ItemParticipantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemParticipantBinding(null, inflater.inflate(R.layout.item_participant, parent, attachToParent));
    }
}

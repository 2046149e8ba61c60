/*
 * Holds the views of one mention suggestion: an avatar frame with an image and an initials text,
 * name and description texts, and a separate group-mention layout. All six are resolved through
 * required under the root before setRootTag. inflate builds the row and the binding together.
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
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_mention: one member suggested for a mention. */
public class ItemMentionBinding extends ChatBinding {
    @NonNull public final FrameLayout layoutAvatar;
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvInitials;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvDescription;
    @NonNull public final LinearLayout layoutGroupMention;

    public ItemMentionBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutAvatar = required(root, R.id.layout_avatar);
        ivAvatar = required(root, R.id.iv_avatar);
        tvInitials = required(root, R.id.tv_initials);
        tvName = required(root, R.id.tv_name);
        tvDescription = required(root, R.id.tv_description);
        layoutGroupMention = required(root, R.id.layout_group_mention);
        setRootTag(root);
    }

    @NonNull
    public static ItemMentionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent leaves the row unattached. With attachToParent true and a parent given,
        // the inflater returns the parent, which then becomes the root that the views are looked
        // up under.
        return new ItemMentionBinding(null, inflater.inflate(R.layout.item_mention, parent, attachToParent));
    }
}

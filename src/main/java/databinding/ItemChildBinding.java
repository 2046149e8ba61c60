/*
 * Holds the views of the item_child layout: the group name text, the unread dot and the arrow
 * image. inflate builds the view tree, and the constructor finds each view in it by id through the
 * ChatBinding helper required.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_child: one community header of the channel list. */
public class ItemChildBinding extends ChatBinding {
    @NonNull public final TextView tvGroupName;
    @NonNull public final View viewUnreadDot;
    @NonNull public final ImageView ivArrow;

    public ItemChildBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        tvGroupName = required(root, R.id.tv_group_name);
        viewUnreadDot = required(root, R.id.view_unread_dot);
        ivArrow = required(root, R.id.iv_arrow);
        setRootTag(root);
    }

    @NonNull
    public static ItemChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A binding built here always gets a null component, and parent and attachToParent go to
        // the inflater unchanged.
        return new ItemChildBinding(null, inflater.inflate(R.layout.item_child, parent, attachToParent));
    }
}

/*
 * Holds the avatar image and name text of one member row, both resolved once through required
 * under the root before setRootTag. inflate builds the row and the binding together.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_member: one channel member. */
public class ItemMemberBinding extends ChatBinding {
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvName;

    public ItemMemberBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        ivAvatar = required(root, R.id.iv_avatar);
        tvName = required(root, R.id.tv_name);
        setRootTag(root);
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a parent given, the inflater returns the parent, which then
        // becomes this binding's root.
        return new ItemMemberBinding(null, inflater.inflate(R.layout.item_member, parent, attachToParent));
    }
}

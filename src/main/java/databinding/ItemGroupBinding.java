/*
 * Holds the views of the item_group layout: the channel row container, its name text and its
 * unread count text. Each is found by id in the inflated root through the ChatBinding helper
 * required, and inflate makes the binding from a LayoutInflater.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_group: one channel row of the channel list. */
public class ItemGroupBinding extends ChatBinding {
    /**
     * The view with id layout_channel is used as a LinearLayout, so in the layout it has to be one
     * or a subclass.
     */
    @NonNull public final LinearLayout layoutChannel;
    @NonNull public final TextView tvChannelName;
    @NonNull public final TextView tvUnreadCount;

    public ItemGroupBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutChannel = required(root, R.id.layout_channel);
        tvChannelName = required(root, R.id.tv_channel_name);
        tvUnreadCount = required(root, R.id.tv_unread_count);
        setRootTag(root);
    }

    @NonNull
    public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemGroupBinding(null, inflater.inflate(R.layout.item_group, parent, attachToParent));
    }
}

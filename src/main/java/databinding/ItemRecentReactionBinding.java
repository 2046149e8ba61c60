/*
 * Holds the item_recent_reaction layout's reaction text and its more button, which is an
 * ImageView. Both are found by id in the inflated root through the ChatBinding helper required,
 * and inflate makes a binding from a LayoutInflater.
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

/** Binding of layout/item_recent_reaction: one quick reaction of the actions sheet. */
public class ItemRecentReactionBinding extends ChatBinding {
    @NonNull public final TextView tvReaction;
    /**
     * Only looked up here; this class attaches no click handler to it.
     */
    @NonNull public final ImageView btnMore;

    public ItemRecentReactionBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        tvReaction = required(root, R.id.tv_reaction);
        btnMore = required(root, R.id.btn_more);
        setRootTag(root);
    }

    @NonNull
    public static ItemRecentReactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemRecentReactionBinding(null, inflater.inflate(R.layout.item_recent_reaction, parent, attachToParent));
    }
}

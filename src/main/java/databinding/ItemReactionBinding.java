/*
 * Holds the one text view of the item_reaction layout, an AppCompatTextView found by id through
 * the ChatBinding helper required; inflate builds the layout and wraps it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_reaction: one reaction row. */
public class ItemReactionBinding extends ChatBinding {
    /**
     * Typed as AppCompatTextView rather than TextView, so the tv_reaction view must be of that
     * class or a subclass.
     */
    @NonNull public final AppCompatTextView tvReaction;

    public ItemReactionBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        tvReaction = required(root, R.id.tv_reaction);
        setRootTag(root);
    }

    @NonNull
    public static ItemReactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemReactionBinding(null, inflater.inflate(R.layout.item_reaction, parent, attachToParent));
    }
}

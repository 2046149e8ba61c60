/*
 * Holds the three views of the item_file layout: the file image, an overlay view and a count text.
 * Each is found by id in the inflated root through the ChatBinding helper required, and inflate is
 * how a binding is made from a LayoutInflater.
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

/** Binding of layout/item_file: one file preview of a message (at most four, the fourth showing how many more). */
public class ItemFileBinding extends ChatBinding {
    @NonNull public final ImageView ivFile;
    /**
     * Only looked up here; this class sets no visibility or text on the overlay or the count.
     */
    @NonNull public final View viewOverlay;
    @NonNull public final TextView tvMoreCount;

    public ItemFileBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        ivFile = required(root, R.id.iv_file);
        viewOverlay = required(root, R.id.view_overlay);
        tvMoreCount = required(root, R.id.tv_more_count);
        setRootTag(root);
    }

    @NonNull
    public static ItemFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemFileBinding(null, inflater.inflate(R.layout.item_file, parent, attachToParent));
    }
}

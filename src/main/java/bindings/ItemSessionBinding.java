/*
 * Holds the views of one suggested-message row. inflate loads the item_session layout and passes
 * the root to the constructor, which looks up the text view and tags the root with this binding.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_session: one suggested message. */
public class ItemSessionBinding extends ChatBinding {
    @NonNull public final TextView tvSession;

    public ItemSessionBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        // Throws a NullPointerException naming the id when the layout has no tv_session, so a
        // broken layout fails at inflation rather than at first use.
        tvSession = required(root, R.id.tv_session);
        setRootTag(root);
    }

    @NonNull
    public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ItemSessionBinding(null, inflater.inflate(R.layout.item_session, parent, attachToParent));
    }
}

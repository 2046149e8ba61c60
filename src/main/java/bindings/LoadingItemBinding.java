/*
 * Wraps the loading row's root view, which has no child views to look up. inflate loads
 * item_loading, and the constructor only tags the root with this binding.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/item_loading: the loading row at the end of a paged list. */
public class LoadingItemBinding extends ChatBinding {
    public LoadingItemBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        setRootTag(root);
    }

    @NonNull
    public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new LoadingItemBinding(null, inflater.inflate(R.layout.item_loading, parent, attachToParent));
    }
}

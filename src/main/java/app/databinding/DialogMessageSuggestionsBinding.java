/*
 * Holds the single list view of the message suggestions sheet, looked up by id from the inflated
 * root when the binding is built. inflate creates the view tree from the layout and wraps it with
 * no component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/dialog_message_suggestions: the sheet of suggested messages. */
public class DialogMessageSuggestionsBinding extends ChatBinding {
    @NonNull public final RecyclerView rvSuggestions;

    public DialogMessageSuggestionsBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        rvSuggestions = required(root, R.id.rv_suggestions);
        setRootTag(root);
    }

    @NonNull
    public static DialogMessageSuggestionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a non-null parent, LayoutInflater returns the parent rather
        // than the new layout. The binding's root is then the parent.
        return new DialogMessageSuggestionsBinding(null, inflater.inflate(R.layout.dialog_message_suggestions, parent, attachToParent));
    }
}

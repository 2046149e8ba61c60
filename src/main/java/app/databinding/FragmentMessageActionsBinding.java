/*
 * Holds the views of a message's actions sheet: the reactions list, the reply row, and the text
 * rows for replying in a thread, the disabled-reply notice, copying, tipping, reporting, blocking
 * and deleting. The constructor resolves every field by id from the given root through required,
 * then calls setRootTag. inflate builds the tree from the layout and passes no component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/fragment_message_actions: the actions sheet of one message. */
public class FragmentMessageActionsBinding extends ChatBinding {
    @NonNull public final RecyclerView rvReactions;
    @NonNull public final LinearLayout layoutReply;
    @NonNull public final TextView txtReplyInThread;
    @NonNull public final TextView txtReplyDisabled;
    @NonNull public final TextView txtCopy;
    @NonNull public final TextView txtTip;
    @NonNull public final TextView txtReport;
    @NonNull public final TextView txtBlock;
    @NonNull public final TextView txtDelete;

    /**
     * Each field is final and set here once, so callers use the views directly instead of looking
     * them up again.
     */
    public FragmentMessageActionsBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        rvReactions = required(root, R.id.rv_reactions);
        layoutReply = required(root, R.id.layout_reply);
        txtReplyInThread = required(root, R.id.txt_reply_in_thread);
        txtReplyDisabled = required(root, R.id.txt_reply_disabled);
        txtCopy = required(root, R.id.txt_copy);
        txtTip = required(root, R.id.txt_tip);
        txtReport = required(root, R.id.txt_report);
        txtBlock = required(root, R.id.txt_block);
        txtDelete = required(root, R.id.txt_delete);
        setRootTag(root);
    }

    @NonNull
    public static FragmentMessageActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters even when attachToParent is false. When it is
        // true, the inflater returns the parent itself as the root.
        return new FragmentMessageActionsBinding(null, inflater.inflate(R.layout.fragment_message_actions, parent, attachToParent));
    }
}

/*
 * Holds the views of one chat message row: avatar image and initials, sender name, time, edited
 * mark, message and content text, the attachments list, the reactions flow, and the thread-replies
 * block with its repliers list and reply count. All twelve fields are resolved by id from the
 * row's root in the constructor, after which setRootTag is called. inflate creates the row from
 * its layout with no component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.community.databinding.ChatBinding;
import com.community.utils.FlowLayout;
import com.gdclive.courses.R;

/** Binding of layout/item_message: one chat message row. */
public class ItemMessageBinding extends ChatBinding {
    @NonNull public final ImageView imgAvatar;
    @NonNull public final TextView txtAvatarInitials;
    @NonNull public final TextView txtUserName;
    @NonNull public final TextView txtTime;
    @NonNull public final TextView txtEdited;
    @NonNull public final TextView txtMessage;
    @NonNull public final TextView txtContent;
    @NonNull public final RecyclerView rvAttachments;
    @NonNull public final FlowLayout flowReactions;
    @NonNull public final LinearLayout layoutThreadReplies;
    @NonNull public final RecyclerView rvRepliers;
    @NonNull public final TextView txtReplyCount;

    /**
     * inflate always passes null for component. Calling this constructor directly can also wrap a
     * row tree that was inflated elsewhere.
     */
    public ItemMessageBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        imgAvatar = required(root, R.id.img_avatar);
        txtAvatarInitials = required(root, R.id.txt_avatar_initials);
        txtUserName = required(root, R.id.txt_user_name);
        txtTime = required(root, R.id.txt_time);
        txtEdited = required(root, R.id.txt_edited);
        txtMessage = required(root, R.id.txt_message);
        txtContent = required(root, R.id.txt_content);
        rvAttachments = required(root, R.id.rv_attachments);
        flowReactions = required(root, R.id.flow_reactions);
        layoutThreadReplies = required(root, R.id.layout_thread_replies);
        rvRepliers = required(root, R.id.rv_repliers);
        txtReplyCount = required(root, R.id.txt_reply_count);
        setRootTag(root);
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a non-null parent, the inflater returns the parent. The
        // root held here and searched by id would then be the parent, not the row.
        return new ItemMessageBinding(null, inflater.inflate(R.layout.item_message, parent, attachToParent));
    }
}

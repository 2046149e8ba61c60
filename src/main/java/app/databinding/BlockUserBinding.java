/*
 * Holds typed references to the views of the block confirmation layout, each looked up by id once
 * when the binding is built. inflate creates the layout and passes a null component. The
 * constructor can also wrap a root that was inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/fragment_block_user_bottom_sheet: the block / unblock confirmation sheet. */
public class BlockUserBinding extends ChatBinding {
    @NonNull public final LinearLayout layoutContent;
    @NonNull public final ImageView ivBlockIcon;
    @NonNull public final TextView txtTitle;
    @NonNull public final TextView txtMessage;
    @NonNull public final Button btnConfirm;

    public BlockUserBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutContent = required(root, R.id.layout_content);
        ivBlockIcon = required(root, R.id.iv_block_icon);
        txtTitle = required(root, R.id.txt_block_title);
        txtMessage = required(root, R.id.txt_block_message);
        btnConfirm = required(root, R.id.btn_block_confirm);
        setRootTag(root);
    }

    @NonNull
    public static BlockUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent follows LayoutInflater. When it is true, the layout is added to parent
        // and the returned view is parent itself, so the binding then searches for its views from
        // parent.
        return new BlockUserBinding(null, inflater.inflate(R.layout.fragment_block_user_bottom_sheet, parent, attachToParent));
    }
}

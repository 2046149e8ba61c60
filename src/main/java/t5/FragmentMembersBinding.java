/*
 * Wraps the members layout and exposes its single list. The list is looked up by id in the
 * constructor, and inflate builds the layout view and passes it in with no component.
 */
package t5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;

/** Binding of layout/fragment_members: the reactions sheet's list. */
public class FragmentMembersBinding extends ChatBinding {
    @NonNull public final RecyclerView membersList;

    public FragmentMembersBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        // Looks the list up under members_list through the base class's required.
        membersList = required(root, R.id.members_list);
        setRootTag(root);
    }

    @NonNull
    public static FragmentMembersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent and attach flag go straight to the inflater.
        return new FragmentMembersBinding(null, inflater.inflate(R.layout.fragment_members, parent, attachToParent));
    }
}

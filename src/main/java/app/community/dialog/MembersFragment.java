/*
 * Shows a list of message reactions in a fragment, feeding a ReactionsAdapter with MessageTag
 * items read from the arguments that newInstance stores. When the title argument is exactly "All",
 * onViewCreated first merges the tags into one summary tag per reaction-and-sender key, each
 * carrying the joined display names of the senders behind it. Otherwise the list from the
 * arguments goes to the adapter as it is. The binding is set in onCreateView and read in
 * onViewCreated, so onCreateView must run first.
 */
package app.community.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import com.gdclive.courses.R;

import app.adapters.ReactionsAdapter;

import t5.FragmentMembersBinding;

import com.community.utils.ChatUtils;

import com.community.model.MessageSender;
import zg.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MembersFragment extends Fragment {

    public static final Companion Companion = new Companion(null);

    public FragmentMembersBinding binding;

    private List<MessageTag> reactions;

    private String title = "";

    /**
     * Throws an uninitialized-property exception when called before onCreateView has set the
     * binding; it never returns null.
     */
    public final FragmentMembersBinding getBinding() {
        FragmentMembersBinding fragmentMembersBinding = this.binding;
        if (fragmentMembersBinding != null) {
            return fragmentMembersBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(FragmentMembersBinding fragmentMembersBinding) {
        Intrinsics.checkNotNullParameter(fragmentMembersBinding, "<set-?>");
        this.binding = fragmentMembersBinding;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        ViewDataBinding inflatedBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_members, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(\n            inf…          false\n        )");
        setBinding((FragmentMembersBinding) inflatedBinding);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return getBinding().getRoot();
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // A missing bundle or key leaves title null, and the "All" check below is then false.
        this.title = arguments != null ? arguments.getString("EXTRA_TITLE") : null;
        this.reactions = arguments != null ? arguments.getParcelableArrayList("REACTIONS_LIST") : null;
        // The comparison is case-sensitive, so "all" keeps the ungrouped list.
        if (StringsKt.equals(this.title, "All", false)) {
            // Group the reactions by reaction name and sender, then join the sender names of each group
            ArrayList<MessageTag> groupedTags = new ArrayList<>();
            HashMap<String, ArrayList<MessageTag>> tagsByKey = new HashMap<>();
            List<MessageTag> reactionList = this.reactions;
            if (reactionList != null) {
                for (MessageTag messageTag : reactionList) {
                    String reactionName = messageTag.getReactionName();
                    Intrinsics.checkNotNull(reactionName);
                    // For example, reaction "like" with sender name "s1" gives the key
                    // "like^^^s1". Every tag with that pair lands in the same group.
                    String groupKey = reactionName + "^^^" + messageTag.getSenderName();
                    ArrayList<MessageTag> groupTags = tagsByKey.get(groupKey);
                    if (groupTags == null) {
                        groupTags = new ArrayList<>();
                    }
                    groupTags.add(messageTag);
                    tagsByKey.put(groupKey, groupTags);
                }
            }
            // HashMap iteration order is unspecified, so the grouped list need not follow the
            // order of the original reactions.
            for (Map.Entry<String, ArrayList<MessageTag>> entry : tagsByKey.entrySet()) {
                String key = entry.getKey();
                // Each summary tag gets only its key and the joined names. Other fields of the
                // source tags are not copied.
                MessageTag groupedTag = new MessageTag();
                groupedTag.setKey(key);
                for (MessageTag tag : entry.getValue()) {
                    // Tags without a sender add no name, but their group is still emitted,
                    // possibly with no names.
                    if (tag.getSender() != null) {
                        String currentNames = groupedTag.getNames();
                        String names;
                        // The first name is stored bare and later ones are appended after ", ".
                        // Two senders therefore give "name1, name2".
                        if (currentNames == null || currentNames.length() == 0) {
                            MessageSender sender = tag.getSender();
                            Intrinsics.checkNotNull(sender);
                            names = ChatUtils.getDisplayName(sender);
                        } else {
                            String previousNames = groupedTag.getNames();
                            MessageSender sender = tag.getSender();
                            Intrinsics.checkNotNull(sender);
                            names = previousNames + ", " + ChatUtils.getDisplayName(sender);
                        }
                        groupedTag.setNames(names);
                    }
                }
                groupedTags.add(groupedTag);
            }
            this.reactions = groupedTags;
        }
        List<MessageTag> list = this.reactions;
        // With no reactions argument no adapter is set, and the list stays empty.
        if (list != null) {
            getBinding().membersList.setAdapter(new ReactionsAdapter((AppCompatActivity) requireActivity(), (ArrayList) list));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The title and list go into the arguments bundle, so onViewCreated reads them again after
         * the fragment is recreated.
         */
        public final MembersFragment newInstance(String title, ArrayList<MessageTag> reactions) {
            MembersFragment membersFragment = new MembersFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_TITLE", title);
            bundle.putParcelableArrayList("REACTIONS_LIST", reactions);
            membersFragment.setArguments(bundle);
            return membersFragment;
        }
    }

}

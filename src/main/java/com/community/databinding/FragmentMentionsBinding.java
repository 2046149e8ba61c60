/*
 * Binds the mention suggestion list. inflate loads fragment_mentions, and the constructor finds
 * the RecyclerView, failing at once if the layout lacks it. It then gives the list a vertical
 * LinearLayoutManager and tags the root with this binding.
 */
package com.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

/** Binding of layout/fragment_mentions: the member suggestions shown while typing "@name". */
public class FragmentMentionsBinding extends ChatBinding {
    @NonNull public final RecyclerView mentionsList;

    public FragmentMentionsBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        mentionsList = required(root, R.id.mentions_list);
        // Set here so callers get a list that only needs an adapter.
        mentionsList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        setRootTag(root);
    }

    @NonNull
    public static FragmentMentionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new FragmentMentionsBinding(null, inflater.inflate(R.layout.fragment_mentions, parent, attachToParent));
    }
}

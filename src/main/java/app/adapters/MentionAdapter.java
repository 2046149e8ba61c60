/*
 * Backs the mention picker. Each row is either a group mention, recognised by the first name
 * "@channel" or "@here", or a single member shown with an avatar or initials. A tap on any row is
 * routed through the MessageFragment to its MentionsFragment, which receives the chosen sender.
 * addAll and clear change the list and redraw every row. getMembers returns the same list object
 * the adapter draws from.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import bindings.ItemMentionBinding;

import app.community.dialog.MentionsFragment;
import app.community.dialog.MessageFragment;

import utils.AttachmentPicker;
import com.community.utils.ChatUtils;

import com.community.model.MessageSender;

public final class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {

    private final AppCompatActivity activity;
    private final MessageFragment messageFragment;
    private final ArrayList<MessageSender> members;

    public MentionAdapter(AppCompatActivity activity, MessageFragment messageFragment, ArrayList<MessageSender> membersList) {
        super();
        this.activity = activity;
        this.messageFragment = messageFragment;
        this.members = membersList;
    }

    /**
     * Does nothing when the fragment or its mentions fragment is null; otherwise hands the tapped
     * sender to onMentionSelected.
     */
    private static final void selectMention(MentionAdapter adapter, MessageSender member, View view) {
        MessageFragment fragment = adapter.messageFragment;
        MentionsFragment mentionsFragment;
        if (fragment != null) {
            mentionsFragment = fragment.getMentionsFragment();
            if (mentionsFragment != null) {
                mentionsFragment.onMentionSelected(member);
                return;
            }
        }

    }

    @Override
    public MentionAdapter.MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        ItemMentionBinding binding = ItemMentionBinding.inflate(inflater, parent, false);
        MentionAdapter.MentionViewHolder holder = new MentionAdapter.MentionViewHolder(binding);
        return holder;
    }

    /**
     * Appends the whole batch, then redraws everything rather than notifying a range.
     */
    public final void addAll(List<MessageSender> newGraphyList) {
        this.members.addAll(newGraphyList);
        this.notifyDataSetChanged();
    }

    public final void clear() {
        this.members.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after the adapter is
     * notified.
     */
    public final ArrayList<MessageSender> getMembers() {
        return this.members;
    }

    @Override
    public void onBindViewHolder(MentionAdapter.MentionViewHolder holder, int position) {
        MessageSender member = this.members.get(position);
        // Case-sensitive and null-safe comparison, so a null first name falls through to the
        // member branch.
        if(kotlin.text.StringsKt.equals(member.getFirstName(), "@channel", false)){
            // Group rows show a fixed description and hide the avatar area.
            holder.getBinding().layoutGroupMention.setVisibility(View.VISIBLE);
            holder.getBinding().tvDescription.setVisibility(View.VISIBLE);
            holder.getBinding().layoutAvatar.setVisibility(View.GONE);
            holder.getBinding().tvDescription.setText("notify everyone on this channel");
            holder.getBinding().tvName.setText(member.getFirstName());
        }else if(kotlin.text.StringsKt.equals(member.getFirstName(), "@here", false)){
            holder.getBinding().layoutGroupMention.setVisibility(View.VISIBLE);
            holder.getBinding().tvDescription.setVisibility(View.VISIBLE);
            holder.getBinding().layoutAvatar.setVisibility(View.GONE);
            holder.getBinding().tvDescription.setText("notify everyone who is online");
            holder.getBinding().tvName.setText(member.getFirstName());
        }else {
            // Member rows hide the group layout and description. The image view is made visible
            // and the initials hidden before loading. loadImage gets the initials view, display
            // name and avatar colour along with the URL.
            holder.getBinding().layoutGroupMention.setVisibility(View.GONE);
            holder.getBinding().tvDescription.setVisibility(View.GONE);
            holder.getBinding().ivAvatar.setVisibility(View.VISIBLE);
            holder.getBinding().layoutAvatar.setVisibility(View.VISIBLE);
            holder.getBinding().tvName.setText(ChatUtils.getDisplayName(member));
            holder.getBinding().ivAvatar.setVisibility(View.VISIBLE);
            holder.getBinding().tvInitials.setVisibility(View.GONE);
            AttachmentPicker.fileStorage.loadImage(holder.getBinding().ivAvatar, member.getProfileImage(), holder.getBinding().tvInitials, ChatUtils.getDisplayName(member), member.getAvatarColor());
        }
        // Rebound on each bind, so the listener always carries this row's sender.
        holder.itemView.setOnClickListener((v) -> {
            selectMention(this, member, v);
        });
    }


    public static final class MentionViewHolder extends RecyclerView.ViewHolder {

        private final ItemMentionBinding binding;
        public ItemMentionBinding getBinding() {
            return this.binding;
        }

        public MentionViewHolder( ItemMentionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}

/*
 * Lists channel members with an avatar and name, and can append a loading row while more members
 * are fetched. showLoadingItem adds a placeholder MemberDetails, and loadingShown makes the last
 * position render as that row. removeLoadingItem clears the flag and drops the last element, so
 * the two calls work as a pair. A tap on a member opens a transaction sheet, which needs the
 * activity to be a ChannelDetailsActivity.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.community.activities.ChannelDetailsActivity;

import java.util.ArrayList;

import bindings.ItemMemberBinding;
import bindings.LoadingItemBinding;

import app.community.dialog.TransactionSheets;

import utils.AttachmentPicker;

import models.MemberDetails;
import com.community.model.MessageSender;

public final class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag;
    /**
     * View type 1 marks the loading row and 0 marks a member row; onCreateViewHolder and
     * onBindViewHolder both branch on these.
     */
    private final int loadingViewType;
    private final int normalViewType;
    private boolean loadingShown;
    private final AppCompatActivity activity;
    private final ArrayList<MemberDetails> membersList;

    public MembersAdapter(AppCompatActivity activity, ArrayList<MemberDetails> membersList) {
        super();
        this.activity = activity;
        this.membersList = membersList;
        this.tag = "PastSessionAdapter";
        this.loadingViewType = 1;
        this.normalViewType = 0;
    }

    /** A tap on a member row (the chat opens the member's audio room with it). */
    public interface OnMemberClickListener {
        void onMemberClick(MessageSender member);
    }

    /**
     * Appends to the shared list and notifies only the new last slot.
     */
    public final void addMember(MemberDetails member) {
        this.membersList.add(member);
        this.notifyItemInserted(this.membersList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.membersList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the loading row, and only while the flag is set. With
        // three entries and loadingShown true, position 2 is type 1 and positions 0 and 1 are type
        // 0. Members added while the flag is set land after the placeholder, and the newest of
        // them is then drawn as the loading row.
        if (position == this.membersList.size() - 1 && this.loadingShown) {
            return this.loadingViewType;
        } else {
            return this.normalViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created for rather than recomputing it from the position.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == this.loadingViewType) {
            ((LoadingViewHolder) holder).showLoading();
        } else if (itemViewType == this.normalViewType) {
            MembersAdapter.MemberViewHolder memberViewHolder = (MembersAdapter.MemberViewHolder) holder;
            MemberDetails member = this.membersList.get(position);
            memberViewHolder.bind(member,position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        if (viewType == this.loadingViewType) {
            final LoadingItemBinding binding = LoadingItemBinding.inflate(inflater, parent, false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(this.activity, binding);
            return loadingViewHolder;
        } else {
            final ItemMemberBinding binding = ItemMemberBinding.inflate(inflater, parent, false);
            MemberViewHolder memberViewHolder = new MemberViewHolder(activity,this,binding);
            return memberViewHolder;
        }
    }

    public final void showLoadingItem() {
        this.loadingShown = true;
        // The placeholder is a fresh MemberDetails held in the same list, so getItemCount counts
        // it like any member.
        this.addMember(new MemberDetails());
    }

    /**
     * A negative position returns null. On an empty list removeLoadingItem asks for -1 and gets
     * null, so it removes nothing. Positions past the end still throw from ArrayList.get.
     */
    public final MemberDetails getMemberAt(int position) {
        if (position < 0) {
            return null;
        } else {
            return this.membersList.get(position);
        }
    }

    public final void removeLoadingItem() {
        this.loadingShown = false;
        int lastIndex = this.membersList.size() - 1;
        MemberDetails lastItem = this.getMemberAt(lastIndex);
        if (lastItem != null) {
            // Removes the last entry without checking that it is the placeholder, then notifies
            // that index.
            this.membersList.remove(lastItem);
            this.notifyItemRemoved(lastIndex);
        }

    }

    public static final class MemberViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatActivity activity;
        private final MembersAdapter adapter;
        private final ItemMemberBinding binding;

        public MemberViewHolder(AppCompatActivity activity, MembersAdapter adapter, ItemMemberBinding binding) {
            super(binding.getRoot());
            this.activity = activity;
            this.adapter = adapter;
            this.binding = binding;

        }

        /**
         * Casts the holder's activity to ChannelDetailsActivity both to read the channel for the
         * sheet and to get the fragment manager that shows it.
         */
        private static final void showTransactionSheet(MessageSender member, MembersAdapter.MemberViewHolder holder, View view) {
            TransactionSheets sheetForTransactionFragment = TransactionSheets.newInstance(member, ((ChannelDetailsActivity)holder.activity).getChannel());
            sheetForTransactionFragment.show(((ChannelDetailsActivity)holder.activity).getSupportFragmentManager(), "tag_sheet_transaction_fragment");
        }

        public final void bind(MemberDetails memberDetails, int position) {
            // When the details carry no member, the row's views are left untouched.
            MessageSender member = memberDetails.getMember();
            if(member != null) {
                AttachmentPicker.fileStorage.loadProfileImage(this.binding.ivAvatar, member.getProfileImage());
                // Joins first and last name, falling back to whichever one is present
                String displayName;
                // For example, "Ana" and "Ruiz" give "Ana Ruiz". A null or empty first name with
                // last name "Ruiz" gives "Ruiz". A first name "Ana" with an empty last name gives
                // "Ana". Both empty give "".
                if (member.getFirstName() == null || member.getFirstName().length() == 0 || member.getLastName() == null || member.getLastName().length() == 0) {
                    if (member.getFirstName() == null || member.getFirstName().length() == 0) {
                        displayName = member.getLastName() != null && member.getLastName().length() != 0 ? member.getLastName() : "";
                    } else {
                        displayName = member.getFirstName();
                    }
                } else {
                    displayName = member.getFirstName() + " " + member.getLastName();
                }
                this.binding.tvName.setText(displayName);
                // Set on each bind, so the listener captures the member this row now shows.
                this.itemView.setOnClickListener((v) -> {
                    showTransactionSheet(member, this, v);
                });
            }
        }

    }
}

/*
 * Drives an expandable list of chat groups, where each group's children are its channels. The
 * selected channel is tracked by two fields: its id in query and its group index in
 * selectedPosition. A child counts as selected only when both match. Tapping a child makes it
 * ChatUtils' current group and channel, clears its counts, opens it in MessageActivity, logs an
 * analytics event and rebinds the whole list. Group headers show an unread dot only while
 * collapsed. Expanding or collapsing animates the arrow, restyles the header and logs the toggle.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.community.activities.MessageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import databinding.ItemChildBinding;
import databinding.ItemGroupBinding;
import androidx.core.content.res.ResourcesCompat;
import com.community.model.ChatGroup;
import com.community.model.ChatItem;
import com.community.utils.Analytics;
import com.community.utils.ChatUtils;
import com.gdclive.courses.R;
import pokercc.android.expandablerecyclerview.ExpandableAdapter;

public final class ParticipantGroupAdapter
        extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {
    /**
     * Group index of the selected channel. It defaults to 0, so an id match in the first group
     * counts as selected until this is set.
     */
    private int selectedPosition;
    private final Activity activity;
    private List<ChatGroup> groups;
    /**
     * Compared against child ids to find the selected channel. It starts empty, so normally no
     * child matches until a click or setQuery.
     */
    private String query;

    public ParticipantGroupAdapter(
            Activity activity,
            List<ChatGroup> items
    ) {
        super();

        this.activity = activity;
        this.groups = items;
        this.query = "";
    }

    /**
     * Rule for bolding a channel: any unread or mention count, or being the selected channel in
     * the selected group. Because && binds tighter than ||, the group check applies only to the id
     * match. The id comparison is null-safe and case-sensitive.
     */
    private boolean isMatchingChild(ChatItem child, int childIndex, int groupPosition) {
        return child.getUnreadCount() > 0
                || child.getMentionCount() > 0
                || kotlin.text.StringsKt.equals(child.getId(), query, false) && groupPosition == selectedPosition;
    }

    /**
     * True when any channel has unread messages or mentions. A group whose channel list is null
     * counts as read.
     */
    private boolean hasUnreadChild(ChatGroup group) {
        List<ChatItem> children = group.getChannels();
        if (children != null) {
            for (ChatItem child : children) {
                if (child.getUnreadCount() > 0 || child.getMentionCount() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Order matters here. The current group and channel are set before the analytics block, which
     * reads them back. The counts are cleared before notifyDataSetChanged, so the rebind drops
     * this channel's bold style and badge.
     */
    private void onChildClick(int groupPosition, ChatItem child) {
        ChatUtils.setCurrentGroup(groups.get(groupPosition));
        ChatUtils.setCurrentChannel(child);

        query = String.valueOf(child.getId());
        selectedPosition = groupPosition;

        child.setUnreadCount(0);
        child.setMentionCount(0);

        ChatGroup group = groups.get(groupPosition);

        // The activity is cast to MessageActivity, so this adapter must be hosted by one for child
        // clicks to work.
        MessageActivity.openChannel(
                (MessageActivity) activity,
                group,
                child,
                null
        );

        // Analytics
        ChatGroup activeGroup = ChatUtils.getCurrentGroup();
        String groupName = activeGroup != null ? activeGroup.getName() : null;

        ChatGroup currentGroup = ChatUtils.getCurrentGroup();
        String groupId = ChatUtils.formatGroupId(currentGroup != null ? currentGroup.getId() : null);

        ChatItem activeChild = ChatUtils.getCurrentChannel();
        String activeChildId = activeChild != null ? activeChild.getId() : null;

        ChatItem currentChild = ChatUtils.getCurrentChannel();
        String activeChildName = currentChild != null ? currentChild.getName() : null;

        Analytics.INSTANCE.logChannelOpened(
                groupName,
                groupId,
                activeChildId,
                activeChildName,
                ChatUtils.getChannelType(ChatUtils.getCurrentChannel())
        );

        // Rebinds every row, so the previous selection loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }

    /**
     * Styles a group header. Only a collapsed group with an unread or mentioned channel gets the
     * dot and a semibold dark title. Otherwise the dot is INVISIBLE, keeping its space, and the
     * title is regular and grey.
     */
    private void updateChildStyles(int position, boolean expanded, BindingViewHolder holder) {
        boolean hasUnread = hasUnreadChild(groups.get(position));

        Typeface semiBold =
                ResourcesCompat.getFont(activity,
                        R.font.inter_semibold_600);

        Typeface regular =
                ResourcesCompat.getFont(activity,
                        R.font.inter_regular_400);

        int colorDark =
                ContextCompat.getColor(activity,
                        R.color.colorNeutral20);

        int colorGray =
                ContextCompat.getColor(activity,
                        R.color.colorNeutral40);

        if (!expanded && hasUnread) {
            holder.getBinding().viewUnreadDot.setVisibility(View.VISIBLE);
            holder.getBinding().tvGroupName.setTypeface(semiBold);
            holder.getBinding().tvGroupName.setTextColor(colorDark);
        } else {
            holder.getBinding().viewUnreadDot.setVisibility(View.INVISIBLE);
            holder.getBinding().tvGroupName.setTypeface(regular);
            holder.getBinding().tvGroupName.setTextColor(colorGray);
        }
    }

    @Override
    protected void onBindChildViewHolder(
            ExpandableAdapter.ViewHolder holder,
            int groupPosition,
            int childPosition,
            List<? extends Object> payloads
    ) {
        // Child rows are created as GroupViewHolder in onCreateChildViewHolder, so this cast
        // matches.
        GroupViewHolder childHolder = (GroupViewHolder) holder;

        // child is null only when the channel list is null. getChildCount returns 0 in that case,
        // so no child bind reaches it.
        ArrayList<ChatItem> children = groups.get(groupPosition).getChannels();
        ChatItem child =
                children != null
                        ? children.get(childPosition)
                        : null;

        Typeface semiBold =
                ResourcesCompat.getFont(activity,
                        R.font.inter_semibold_600);

        Typeface regular =
                ResourcesCompat.getFont(activity,
                        R.font.inter_regular_400);

        int colorDark =
                ContextCompat.getColor(activity,
                        R.color.colorNeutral20);

        int colorGray =
                ContextCompat.getColor(activity,
                        R.color.colorNeutral40);

        int colorPrimary =
                ContextCompat.getColor(activity,
                        R.color.colorPrimary90);

        if (isMatchingChild(child, childPosition, groupPosition)) {
            childHolder.getBinding().tvChannelName.setTypeface(semiBold);
            childHolder.getBinding().tvChannelName.setTextColor(colorDark);
        } else {
            childHolder.getBinding().tvChannelName.setTypeface(regular);
            childHolder.getBinding().tvChannelName.setTextColor(colorGray);
        }

        // The highlight needs both an exact id match and the same group, as the selection half of
        // isMatchingChild does.
        boolean isSelected = kotlin.text.StringsKt.equals(child.getId(), query, false);

        if (isSelected && groupPosition == selectedPosition) {
            childHolder.getBinding().layoutChannel.setBackgroundColor(colorPrimary);
            childHolder.getBinding().layoutChannel.setBackgroundResource(R.drawable.shape_rounded_small);
        } else {
            // Resource 0 removes the background, so a recycled holder loses an earlier highlight.
            childHolder.getBinding().layoutChannel.setBackgroundResource(0);
        }

        int unread = child.getUnreadCount();

        // Only the unread count is shown as a number. Mentions affect only the bold style.
        if (unread > 0) {
            childHolder.getBinding().tvUnreadCount.setText(
                    String.valueOf(unread)
            );

            childHolder.getBinding().tvUnreadCount.setVisibility(
                    View.VISIBLE
            );
        } else {
            childHolder.getBinding().tvUnreadCount.setVisibility(View.GONE);
        }

        TextView textView =
                childHolder.getBinding().tvChannelName;

        StringBuilder builder = new StringBuilder();

        // Shown lowercase with a "#" prefix: "General" becomes "#general". A null name is appended
        // as "null", giving "#null".
        String name = child.getName();
        if (name != null)
            name = name.toLowerCase(Locale.ROOT);

        textView.setText((
                builder.append('#').append(name)).toString()
        );
        // The listener captures this bind's group index and channel, and each rebind replaces it.
        childHolder
                .getBinding()
                .getRoot()
                .setOnClickListener(
                        view -> onChildClick(
                                groupPosition,
                                child
                        )
                );
    }

    @Override
    protected void onBindGroupViewHolder(ExpandableAdapter.ViewHolder holder, int groupPosition, boolean expanded, List<? extends Object> payloads) {
        BindingViewHolder groupHolder = (BindingViewHolder) holder;

        // Binds only when there are no payloads. A bind with payloads changes nothing here.
        if (payloads.isEmpty()) {
            ImageView arrow = groupHolder.getBinding().ivArrow;
            // The arrow is set without animation: -180 degrees when expanded, 0 when collapsed.
            arrow.setRotation(expanded ? -180.0F : 0.0F);
            groupHolder.getBinding().tvGroupName.setText(groups.get(groupPosition).getName());
            updateChildStyles(groupPosition, expanded, groupHolder);
        }
    }

    @Override
    protected ExpandableAdapter.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int groupType) {
        ItemGroupBinding binding = ItemGroupBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new GroupViewHolder(binding);
    }

    @Override
    protected ExpandableAdapter.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int childType) {
        ItemChildBinding binding = ItemChildBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new BindingViewHolder(binding);
    }

    /**
     * Animates the arrow over the given duration, where the bind sets it directly. Expanding sets
     * ChatUtils' current group and collapsing leaves it unchanged. Both directions are logged as
     * "expanded" or "collapsed".
     */
    @Override
    protected void onGroupViewHolderExpandChange(ExpandableAdapter.ViewHolder holder, int groupPosition, long duration, boolean expanded) {
        BindingViewHolder groupHolder = (BindingViewHolder) holder;

        ImageView arrow = groupHolder.getBinding().ivArrow;

        arrow.animate()
                .setDuration(duration)
                .rotation(expanded ? -180.0F : 0.0F)
                .start();

        updateChildStyles(groupPosition, expanded, groupHolder);

        if (expanded)
            ChatUtils.setCurrentGroup(groups.get(groupPosition));

        String groupName = groups.get(groupPosition).getName();
        String groupId = ChatUtils.formatGroupId(groups.get(groupPosition).getId());
        Analytics.INSTANCE.logGroupToggled(groupPosition, groupName, groupId, expanded ? "expanded" : "collapsed");
    }

    public final List<ChatGroup> getGroups() {
        return this.groups;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Does not rebind anything. The caller must notify the adapter for the new selection to show.
     */
    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * A group with a null channel list has no children.
     */
    @Override
    public int getChildCount(int groupPosition) {
        ArrayList<ChatItem> group = this.groups.get(groupPosition).getChannels();
        return group != null ? group.size() : 0;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }
}

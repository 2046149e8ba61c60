/*
 * Shows the recently used reactions followed by one extra "more" button. Each reaction is
 * displayed formatted through ChatUtils, and a tap sends its raw string to the listener. The last
 * row hides the text and calls the listener's more-emojis handler instead. The list is held by
 * reference and no notify calls are made here, so whoever changes it must notify the adapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import databinding.ItemRecentReactionBinding;
import com.community.utils.ChatUtils;

public final class RecentReactionAdapter extends RecyclerView.Adapter<RecentReactionAdapter.RecentReactionViewHolder> {

    private final AppCompatActivity activity;
    private final ArrayList<String> recentReactions;
    private final EmojiSelectListener listener;
    private final String tag;

    public RecentReactionAdapter(
            AppCompatActivity activity,
            ArrayList<String> recentReactions,
            EmojiSelectListener recentReactionOnOnClick
    ) {
        super();

        this.activity = activity;
        this.recentReactions = recentReactions;
        this.listener = recentReactionOnOnClick;
        this.tag = "FreeSessionAdapter";
    }

    @Override
    public void onBindViewHolder(RecentReactionViewHolder holder, int position) {
        // The extra last item is the "more" button.
        if (position == recentReactions.size()) {
            // Every branch sets both views' visibility. A holder recycled between a reaction and
            // the button therefore shows the right one.
            holder.getBinding().tvReaction.setVisibility(View.GONE);
            holder.getBinding().btnMore.setVisibility(View.VISIBLE);
            holder.getBinding().btnMore.setOnClickListener(view -> listener.onMoreEmojisClick());
        } else {
            // The raw string is kept for the click. Formatting is only for the displayed text.
            final String reaction = recentReactions.get(position);
            holder.getBinding().tvReaction.setVisibility(View.VISIBLE);
            holder.getBinding().btnMore.setVisibility(View.GONE);
            holder.getBinding().tvReaction.setText(ChatUtils.formatReaction(reaction));
            holder.getBinding().tvReaction.setOnClickListener(view -> listener.onEmojiSelect(reaction));
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the list: 5 recents give 6 rows, with the button at position 5. An
        // empty list shows only the button.
        return recentReactions.size() + 1;
    }

    @Override
    public RecentReactionViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        ItemRecentReactionBinding binding =
                ItemRecentReactionBinding.inflate(
                        LayoutInflater.from(activity),
                        parent,
                        false
                );

        return new RecentReactionViewHolder(binding);
    }

    public static final class RecentReactionViewHolder
            extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final ItemRecentReactionBinding binding;

        public RecentReactionViewHolder(ItemRecentReactionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ItemRecentReactionBinding getBinding() {
            return this.binding;
        }
    }
}

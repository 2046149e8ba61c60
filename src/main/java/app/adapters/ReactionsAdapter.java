/*
 * Builds each row's text from one MessageTag. It takes the grouped form when the tag has a key and
 * the single-reaction form otherwise, and it reuses ReactionAdapter's holder type.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.community.utils.ChatUtils;

import java.util.ArrayList;

import databinding.ItemReactionBinding;
import zg.MessageTag;

/**
 * Who reacted with what: one row per reaction, or per grouped reaction (its key's emoji and the
 * joined names).
 */
public class ReactionsAdapter extends RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder> {
    private final AppCompatActivity activity;
    /**
     * Held by reference; the row count and the rows follow this list.
     */
    private final ArrayList<MessageTag> reactions;

    public ReactionsAdapter(AppCompatActivity activity, ArrayList<MessageTag> reactions) {
        this.activity = activity;
        this.reactions = reactions;
    }

    @NonNull
    @Override
    public ReactionAdapter.ReactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReactionAdapter.ReactionViewHolder(ItemReactionBinding.inflate(LayoutInflater.from(activity), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReactionAdapter.ReactionViewHolder holder, int position) {
        MessageTag tag = reactions.get(position);
        String emoji;
        String names;
        if (tag.getKey() != null) {
            // A grouped key holds parts separated by "^^^", and only the first part names the
            // emoji.
            emoji = ChatUtils.emojiFromName(tag.getKey().split("\\^\\^\\^")[0]);
            names = tag.getNames() != null ? tag.getNames() : "";
        } else {
            // A unicode value wins over the reaction name when choosing the emoji.
            emoji = tag.getUnicode() != null ? ChatUtils.formatReaction(tag.getUnicode()) : ChatUtils.emojiFromName(tag.getReactionName());
            // The name falls back from the sender's display name to senderName, then to an empty
            // string.
            names = tag.getSender() != null ? ChatUtils.getDisplayName(tag.getSender()) : (tag.getSenderName() != null ? tag.getSenderName() : "");
        }
        holder.getBinding().tvReaction.setText(emoji + "  " + names);
    }

    @Override
    public int getItemCount() {
        return reactions.size();
    }
}

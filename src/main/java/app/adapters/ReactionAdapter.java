/*
 * Shows a fixed list of reactions, each a label with an icon on its left. The map's keys are
 * drawable resource ids and its values are the labels. The keys are copied into a list once, at
 * construction, in the map's insertion order. Row positions follow that order, and keys added to
 * the map later do not change the row count.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import databinding.ItemReactionBinding;

public final class ReactionAdapter extends RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder> {
    private final AppCompatActivity activity;
    private final LinkedHashMap<Integer, String> reactionLabels;
    /**
     * A snapshot of the keys indexed by position, because a map cannot be read by index. Position
     * n maps to the n-th inserted key.
     */
    private final ArrayList<Integer> reactionKeys;

    public ReactionAdapter(
            AppCompatActivity activity,
            LinkedHashMap<Integer, String> linkedHashMap
    ) {
        super();

        this.activity = activity;
        this.reactionLabels = linkedHashMap;
        this.reactionKeys = new ArrayList<>();

        this.reactionKeys.addAll(linkedHashMap.keySet());
    }

    @Override
    public void onBindViewHolder(final ReactionViewHolder holder, int position) {
        String text =
                reactionLabels.get(reactionKeys.get(position));

        holder.getBinding().tvReaction.setText(text);

        AppCompatTextView textView =
                holder.getBinding().tvReaction;

        // The same key is used as the left drawable's resource id. Passing 0 for the top, right
        // and bottom means no drawable on those sides.
        Object iconRes = reactionKeys.get(position);

        textView.setCompoundDrawablesWithIntrinsicBounds(
                ((Number) iconRes).intValue(),
                0,
                0,
                0
        );
    }

    @Override
    public ReactionViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        ItemReactionBinding binding =
                ItemReactionBinding.inflate(
                        LayoutInflater.from(activity),
                        parent,
                        false
                );

        return new ReactionViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // The count comes from the key snapshot, not from the map itself.
        return reactionKeys.size();
    }

    public static final class ReactionViewHolder
            extends RecyclerView.ViewHolder {

        private final ItemReactionBinding binding;

        public ReactionViewHolder(ItemReactionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ItemReactionBinding getBinding() {
            return binding;
        }
    }
}

/*
 * Keeps the inflated ItemChildBinding with its holder so the expandable adapter can reach the
 * row's views through getBinding without looking them up again.
 */
package app.adapters;

import databinding.ItemChildBinding;
import pokercc.android.expandablerecyclerview.ExpandableAdapter;

/** A community group header row of the channel list. */
public final class BindingViewHolder extends ExpandableAdapter.ViewHolder {
    private final ItemChildBinding binding;

    public BindingViewHolder(ItemChildBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ItemChildBinding getBinding() {
        return binding;
    }
}

/*
 * Holder for the expandable list that keeps its inflated ItemGroupBinding, so binders reach the
 * row's views directly.
 */
package app.adapters;

import databinding.ItemGroupBinding;

public final class GroupViewHolder extends pokercc.android.expandablerecyclerview.ExpandableAdapter.ViewHolder {
  private final ItemGroupBinding binding;

  public GroupViewHolder(ItemGroupBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }

  public final ItemGroupBinding getBinding() {
    return this.binding;
  }
}

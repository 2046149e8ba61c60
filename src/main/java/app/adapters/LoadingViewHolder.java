/*
 * Holder for the loading row placed at the end of a list. showLoading has an empty body, so the
 * row shows its inflated layout unchanged.
 */
package app.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import bindings.LoadingItemBinding;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    private final Context activity;
    private final LoadingItemBinding binding;

    public LoadingViewHolder(Context activity, LoadingItemBinding binding) {
        super(binding.getRoot());
        this.activity = activity;
        this.binding = binding;
    }

    public final void showLoading() {
    }
}

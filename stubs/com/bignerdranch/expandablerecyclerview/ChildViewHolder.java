// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (support-library based, unusable
// with androidx RecyclerView); only the members the app calls.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a child row; the adapter sets the bound child before onBindChildViewHolder. */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    C child;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public C getChild() {
        return child;
    }
}

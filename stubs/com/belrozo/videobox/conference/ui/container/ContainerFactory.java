// Stand-in for the meeting SDK's ContainerFactory: adds and removes the conference screen's dynamic panels (each a layout inflated into its parent, with the panel bound to it) and lays them out again after each change
package com.belrozo.videobox.conference.ui.container;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.container.control.dynamic.DynamicPanel;

public abstract class ContainerFactory {
    /** Each panel's layout and the id of its root view. */
    protected final SparseIntArray viewIds = new SparseIntArray();
    /** The panels shown now, by layout. */
    protected final SparseArray<DynamicPanel> panels = new SparseArray<>();

    protected ContainerFactory() {
        registerViewIds();
    }

    protected abstract void registerViewIds();

    protected abstract DynamicPanel createDynamicPanel(int layoutId);

    protected abstract ViewGroup getRootViewGroup();

    protected abstract String getFactoryTag();

    protected abstract ViewGroup getViewGroup(int layoutId);

    protected String getLogTag() {
        return getFactoryTag();
    }

    public ViewGroup getContainerView() {
        return getRootViewGroup();
    }

    /** Shows the layout's panel (once); its root view, or null when it has no parent now. */
    public View addPanel(Context context, int layoutId) {
        ViewGroup parent = getViewGroup(layoutId);
        if (context == null || parent == null) return null;
        if (panels.get(layoutId) != null) return parent.findViewById(viewIds.get(layoutId));
        DynamicPanel panel = createDynamicPanel(layoutId);
        if (panel == null) return null;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        parent.addView(view);
        panels.put(layoutId, panel);
        panel.bindView(parent);
        relayoutDynamicViews();
        return view;
    }

    public DynamicPanel getPanel(int layoutId) {
        return panels.get(layoutId);
    }

    public void removePanel(int layoutId) {
        DynamicPanel panel = panels.get(layoutId);
        if (panel == null) return;
        panels.remove(layoutId);
        ViewGroup parent = panel.getRootView();
        panel.unbindView();
        panel.onRelease();
        if (parent != null) {
            View view = parent.findViewById(viewIds.get(layoutId));
            if (view != null) parent.removeView(view);
        }
        relayoutDynamicViews();
    }

    public void removeAllPanels() {
        while (panels.size() > 0) removePanel(panels.keyAt(0));
    }

    /** Places the panels shown after a change (the subclass stacks them). */
    public void relayoutDynamicViews() {
    }
}

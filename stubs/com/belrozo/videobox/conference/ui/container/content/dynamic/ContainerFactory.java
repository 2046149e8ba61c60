// Stand-in for the meeting SDK's factory of the conference content's dynamic panels (camera control, remote control, share state, companion mode, device test): each panel a layout added to the view group its container names, with the part that drives it
package com.belrozo.videobox.conference.ui.container.content.dynamic;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;

import us.zoom.videomeetings.R;

public abstract class ContainerFactory {
    /** Each panel's layout and the id of its root view. */
    protected final SparseIntArray viewCache = new SparseIntArray();
    private final SparseArray<BaseConfContainer> containers = new SparseArray<>();

    protected ContainerFactory() {
        viewCache.put(R.layout.zm_dynamic_fecc_panel, R.id.dynamicFeccPanel);
        viewCache.put(R.layout.zm_dynamic_rc_float_panel, R.id.dynamicRcFloatPanel);
        viewCache.put(R.layout.zm_dynamic_rc_mouse, R.id.dynamicRcMouse);
        viewCache.put(R.layout.zm_dynamic_view_share_state_panel, R.id.dynamicShareStatePanel);
        viewCache.put(R.layout.zm_conf_state_companion_mode, R.id.dynamicCompanionMode);
        viewCache.put(R.layout.zm_dynamic_view_device_test_state_panel, R.id.dynamicDeviceTestPanel);
    }

    protected abstract ViewGroup getContainerView();

    protected abstract String getTag();

    protected abstract ViewGroup getViewGroup(int layoutRes);

    /** Adds the panel once; a shown panel stays as it is. */
    public void show(Context context, int layoutRes) {
        if (context == null || containers.get(layoutRes) != null) return;
        ViewGroup parent = getViewGroup(layoutRes);
        if (parent == null) return;
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        parent.addView(view);
        BaseConfContainer container = createContainer(layoutRes);
        container.onCreateView((ViewGroup) view);
        containers.put(layoutRes, container);
    }

    public void hide(int layoutRes) {
        BaseConfContainer container = containers.get(layoutRes);
        if (container == null) return;
        containers.remove(layoutRes);
        ViewGroup parent = getContainerView();
        View view = parent == null ? null : parent.findViewById(viewCache.get(layoutRes));
        if (view != null) parent.removeView(view);
        container.onDestroy();
    }

    public BaseConfContainer getContainer(int layoutRes) {
        return containers.get(layoutRes);
    }

    public void updateCompanionMode(boolean shown) {
        ViewGroup parent = getContainerView();
        if (shown && parent != null) show(parent.getContext(), R.layout.zm_conf_state_companion_mode);
        else hide(R.layout.zm_conf_state_companion_mode);
    }

    public void destroy() {
        for (int i = viewCache.size() - 1; i >= 0; i--) hide(viewCache.keyAt(i));
    }

    private BaseConfContainer createContainer(int layoutRes) {
        if (layoutRes == R.layout.zm_dynamic_fecc_panel) return new FeccContainer();
        if (layoutRes == R.layout.zm_dynamic_rc_float_panel) return new RemoteControlContainer();
        if (layoutRes == R.layout.zm_dynamic_rc_mouse) return new RemoteMouseContainer();
        if (layoutRes == R.layout.zm_dynamic_view_share_state_panel) return new ShareStateContainer();
        // the companion-mode and device-test panels only show their text
        return new BaseConfContainer() {
        };
    }
}

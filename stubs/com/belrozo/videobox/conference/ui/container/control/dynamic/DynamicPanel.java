// Stand-in for the meeting SDK's DynamicPanel: a dynamic panel of the conference screen (caption, interpretation, live webinar, ...), bound to the view group its layout was added to
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public abstract class DynamicPanel extends BaseConfContainer {
    protected final ContainerFactory factory;

    protected DynamicPanel(ContainerFactory factory) {
        this.factory = factory;
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}

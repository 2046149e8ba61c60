// Stand-in for the meeting SDK's LiveWebinarPanel: the dynamic panel of the live webinar bar: its layout shows that the webinar is live (no more to it here)
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public class LiveWebinarPanel extends DynamicPanel {
    public LiveWebinarPanel(ContainerFactory factory) {
        super(factory);
    }

    @Override
    protected String getLogTag() {
        return "LiveWebinarPanel";
    }
}

// Stand-in for the meeting SDK's CaptionPanel: the dynamic panel of the closed captions: its layout shows the caption text (no more to it here)
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public class CaptionPanel extends DynamicPanel {
    public CaptionPanel(ContainerFactory factory) {
        super(factory);
    }

    @Override
    protected String getLogTag() {
        return "CaptionPanel";
    }
}

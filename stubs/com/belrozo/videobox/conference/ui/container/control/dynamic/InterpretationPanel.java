// Stand-in for the meeting SDK's InterpretationPanel: the dynamic panel of the language interpretation: its layout shows the language being heard (no more to it here)
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public class InterpretationPanel extends DynamicPanel {
    public InterpretationPanel(ContainerFactory factory) {
        super(factory);
    }

    @Override
    protected String getLogTag() {
        return "InterpretationPanel";
    }
}

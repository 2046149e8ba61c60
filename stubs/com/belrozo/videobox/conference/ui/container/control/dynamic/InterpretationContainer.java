// Stand-in for the meeting SDK's InterpretationContainer: the dynamic panel of the legal transcription notice: its layout shows that the meeting is transcribed (no more to it here)
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public class InterpretationContainer extends DynamicPanel {
    public InterpretationContainer(ContainerFactory factory) {
        super(factory);
    }

    /** Shows the notice again (its words are the layout's). */
    public void refresh() {
    }

    @Override
    protected String getLogTag() {
        return "InterpretationContainer";
    }
}

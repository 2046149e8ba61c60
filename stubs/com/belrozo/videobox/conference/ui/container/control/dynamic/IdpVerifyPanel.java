// Stand-in for the meeting SDK's IdpVerifyPanel: the dynamic panel of the identity verification: its layout shows who is verified (no more to it here)
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import com.belrozo.videobox.conference.ui.container.ContainerFactory;

public class IdpVerifyPanel extends DynamicPanel {
    public IdpVerifyPanel(ContainerFactory factory) {
        super(factory);
    }

    @Override
    protected String getLogTag() {
        return "IdpVerifyPanel";
    }
}

// Stand-in for the meeting app's FeccRequestEvent: a user asks to control this device's camera
package com.belrozo.videobox.conference.viewmodel.model.ui;

public class FeccRequestEvent {
    private final long nodeId;

    public FeccRequestEvent(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getNodeId() {
        return nodeId;
    }
}

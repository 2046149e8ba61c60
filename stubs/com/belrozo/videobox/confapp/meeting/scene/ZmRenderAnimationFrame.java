// Stand-in for the meeting SDK's ZmRenderAnimationFrame: one frame of an animation drawn over a video, kept by the native UI under its identifier
package com.belrozo.videobox.confapp.meeting.scene;

public class ZmRenderAnimationFrame {
    private final String name;
    private final int frameIndex;

    public ZmRenderAnimationFrame(String name, int frameIndex) {
        this.name = name;
        this.frameIndex = frameIndex;
    }

    public String getIdentifier() {
        return name + "_" + frameIndex;
    }

    public void setDataReady(boolean dataReady) {
    }
}

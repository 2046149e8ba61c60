// Stand-in for the meeting SDK's RenderOperation: one drawing step a render unit's extensions add (the stand-in draws nothing natively)
package us.zoom.proguard;

public class RenderOperation {
    private final int type;

    public RenderOperation(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

// Stand-in for the meeting SDK's PtBroadcastMessage: a message to the main process: its kind and data (plain value)
package us.zoom.proguard;

public class PtBroadcastMessage {
    private final int type;
    private final Object data;

    public PtBroadcastMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}

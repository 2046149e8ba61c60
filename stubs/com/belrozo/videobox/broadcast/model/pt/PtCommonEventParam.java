// Stand-in for the meeting SDK's PtCommonEventParam: an event of the main app core: its kind and its message bytes (plain value)
package com.belrozo.videobox.broadcast.model.pt;

public class PtCommonEventParam {
    private final int eventType;
    private final byte[] data;

    public PtCommonEventParam(int eventType, byte[] data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PtCommonEventParam{eventType=" + eventType + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}

// Stand-in for the meeting SDK's RoomCallOutParam: a call out to a room system: its address and call option (plain value)
package com.belrozo.videobox.broadcast.model.conf;

public class RoomCallOutParam {
    private final String address;
    private final int callOption;

    public RoomCallOutParam(String address, int callOption) {
        this.address = address;
        this.callOption = callOption;
    }

    public String getAddress() {
        return address;
    }

    public int getCallOption() {
        return callOption;
    }
}

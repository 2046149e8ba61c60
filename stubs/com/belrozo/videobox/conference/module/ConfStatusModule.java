// Stand-in for the meeting SDK's ConfStatusModule: the meeting's connection status as the UI last set it
package com.belrozo.videobox.conference.module;

public class ConfStatusModule {
    private static final ConfStatusModule instance = new ConfStatusModule();
    private int status;

    public static ConfStatusModule getInstance() {
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

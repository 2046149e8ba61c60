// Stand-in for the meeting SDK's ConfUICmd: one meeting event posted to the UI: its key and data
package us.zoom.proguard;

public class ConfUICmd<T> {
    private final ConfUICmdKey cmdKey;
    private final T data;

    public ConfUICmd(ConfUICmdKey cmdKey, T data) {
        this.cmdKey = cmdKey;
        this.data = data;
    }

    public ConfUICmdKey getCmdKey() {
        return cmdKey;
    }

    public ConfUICmdKey getCmdInfo() {
        return cmdKey;
    }

    public T getData() {
        return data;
    }
}

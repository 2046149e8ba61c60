// Stand-in for the meeting SDK's ConfUICmdManager: hands the meeting's UI commands to the sessions (through ConfUIHandlerRegistry here)
package us.zoom.proguard;

public class ConfUICmdManager {
    private static final ConfUICmdManager instance = new ConfUICmdManager();

    public static ConfUICmdManager getInstance() {
        return instance;
    }

    public <T> boolean dispatch(ConfUICmd<T> cmd) {
        return ConfUIHandlerRegistry.post(cmd);
    }
}

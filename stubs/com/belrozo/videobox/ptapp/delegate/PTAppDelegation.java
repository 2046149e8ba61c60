// Stand-in for the meeting SDK's PTAppDelegation: the main app's room-system presenting (no room system here: nothing is presented)
package com.belrozo.videobox.ptapp.delegate;

public class PTAppDelegation {
    private static final PTAppDelegation instance = new PTAppDelegation();

    public static PTAppDelegation getInstance() {
        return instance;
    }

    public void stopPresentToRoom(boolean leave) {
    }
}

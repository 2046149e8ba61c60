// Stand-in for the meeting SDK's AddToLibraryTask: the SDK's flag for a meeting screen that is starting
package com.belrozo.videobox.conference.helper;

public final class AddToLibraryTask {

    private AddToLibraryTask() {
    }

    public static void setActivityStarting(boolean starting) {
    }
}

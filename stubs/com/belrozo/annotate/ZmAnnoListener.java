// Stand-in for the meeting SDK's ZmAnnoListener: what the whiteboard view tells its host (the meeting screen)
package com.belrozo.annotate;

public interface ZmAnnoListener {
    void onAnnoStarted();
}

// Stand-in for the meeting SDK's IProcessStateImpl: what the SDK's activity lifecycle tracker tells a process about its screens
package us.zoom.androidlib.app.model;

import android.app.Activity;

public interface IProcessStateImpl {
    void notifyMoveToBackground(Activity activity);

    void notifyMoveToFrontInStable(Activity activity);

    void onAfterStartActivity(Activity activity);

    void onProcessMoveToBackground(Activity activity);

    void onProcessMoveToFront(Activity activity);

    void onUserInteraction();
}

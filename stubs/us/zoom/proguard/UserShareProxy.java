// Stand-in for the meeting SDK's UserShareProxy: what the SDK asks of a share view's proxy (the sharer, touches, points on the share)
package us.zoom.proguard;

import android.graphics.Point;

public interface UserShareProxy {
    void switchShareUser(ConfInstTypeAndUserId user);
    boolean dispatchTouch(float x, float y);
    void onWatermarkStatusChanged();
    Point mapPoint(Point point);
    long getRenderInfo();
}

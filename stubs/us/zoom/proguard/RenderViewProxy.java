// Stand-in for the meeting SDK's RenderViewProxy: what the SDK asks of the speaker view's proxy
package us.zoom.proguard;

import java.util.List;

public interface RenderViewProxy {
    void restartRendering();
    void updateSubscriptions(List<RenderOperation> operations);
    void setUserIdentity(UserInstTypeInfo user);
    void setVisibleState(boolean visible);
    void releaseResources();
    void onWatermarkChanged();
    UserInstTypeInfo getUserIdentity();
}

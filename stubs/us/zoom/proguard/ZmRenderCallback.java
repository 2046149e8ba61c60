// Stand-in for the meeting SDK's ZmRenderCallback: how the SDK's render scheduler reaches a screen's render proxy and the screen (held until cleared)
package us.zoom.proguard;

import java.util.List;

public abstract class ZmRenderCallback<P, H> {
    private P proxy;
    private H host;

    public P getProxy() {
        return proxy;
    }

    public void setProxy(P proxy) {
        this.proxy = proxy;
    }

    public H getHost() {
        return host;
    }

    public void setHost(H host) {
        this.host = host;
    }

    public void clear() {
        proxy = null;
        host = null;
    }

    public abstract void onRelease(boolean releaseData);

    public abstract void onRefresh();

    public abstract void onStop();

    public abstract void onSetUserId(int confInstType, long userId, boolean share);

    public abstract void onUpdateOperations(List<RenderOperation> operations);
}

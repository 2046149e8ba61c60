// Stand-in for the meeting SDK's ZmActivityLifecycleMgr: the process's state handler that its screens' lifecycle is told to
package us.zoom.androidlib.app.model;

public class ZmActivityLifecycleMgr {
    private static final ZmActivityLifecycleMgr instance = new ZmActivityLifecycleMgr();

    public static ZmActivityLifecycleMgr getInstance() {
        return instance;
    }

    public void setProcessStateImpl(IProcessStateImpl impl) { }
}

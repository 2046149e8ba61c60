// Stand-in for the meeting SDK's BaseStateContainer: a full-screen meeting state (on hold, no host) laid over the conference screen, with its leave flow and user-command observers
package us.zoom.proguard;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import us.zoom.androidlib.app.ZMActivity;

public abstract class BaseStateContainer {
    protected ViewGroup rootView;
    protected boolean isReady;
    protected final ZmLeaveContainer containerHelper = new ZmLeaveContainer();
    protected final ConfLiveDataImpl userCmdObservers = new ConfLiveDataImpl();
    private int orientation = -1;

    public void initView(ViewGroup rootView) {
        this.rootView = rootView;
        isReady = true;
    }

    public void uninitView() {
        isReady = false;
        userCmdObservers.removeObservers();
        containerHelper.unbind();
        rootView = null;
    }

    public void onInsetsChanged(InsetsInfo insets) {
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    protected abstract String getTag();

    public abstract void updateUI();

    public ZMActivity getActivity() {
        Context c = rootView == null ? null : rootView.getContext();
        while (c instanceof ContextWrapper && !(c instanceof ZMActivity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof ZMActivity ? (ZMActivity) c : null;
    }
}

// Stand-in for the meeting SDK's ZmMvvmViewPageFragment: a page of the conference screen; its real pause and resume follow the fragment's own
package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

public abstract class ZmMvvmViewPageFragment extends Fragment {
    /** Whether the page is really resumed (shown and running). */
    protected boolean mResumed;

    protected abstract String getTAG();

    @Override
    public void onResume() {
        super.onResume();
        if (!mResumed) onRealResume();
    }

    @Override
    public void onPause() {
        if (mResumed) onRealPause();
        super.onPause();
    }

    protected void onRealResume() {
        mResumed = true;
    }

    protected void onRealPause() {
        mResumed = false;
    }
}

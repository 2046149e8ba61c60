// Stand-in for the meeting SDK's ZmBaseAnnoCloudView: the SDK's whiteboard view: it shows the layout its subclass gives and takes the screen's whiteboard view model
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import us.zoom.androidlib.utils.ZmUIUtils;

public abstract class ZmBaseAnnoCloudView extends FrameLayout {
    protected AnnoViewMgr mAnnoViewMgr;
    protected ZmAnnoViewModel mViewModel;
    protected ZmAnnoListener mAnnoListener;

    public ZmBaseAnnoCloudView(Context context) {
        this(context, null);
    }

    public ZmBaseAnnoCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmBaseAnnoCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = getView(context);
        if (content != null) addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
        if (activity != null) mViewModel = ZmAnnoLiveDataMgr.getAnnoViewModel(activity);
    }

    protected abstract View getView(Context context);

    public AnnoViewMgr getAnnoViewMgr() {
        return mAnnoViewMgr;
    }
}

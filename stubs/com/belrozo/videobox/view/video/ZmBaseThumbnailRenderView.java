// Stand-in for the meeting SDK's ZmBaseThumbnailRenderView: the small floating view of one user's video or share (its unit shows the user's name, nothing is drawn); a click goes to its listener
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

public class ZmBaseThumbnailRenderView extends ZmSingleUserSubscribingView {
    public interface EventListener {
        void onClick();
    }

    private boolean inited, showShare;

    public ZmBaseThumbnailRenderView(Context context) {
        super(context);
    }

    public ZmBaseThumbnailRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    /** Readies the view for a renderer of the type. */
    public void init(Context context, VideoRenderer.Type type, boolean isKey, boolean showName) {
        inited = true;
    }

    /** A view already laid out gets its unit (video or share, as set now) when it is to show a user. */
    @Override
    public void runWhenRendererReady(Runnable task) {
        if (getWidth() > 0 && getRenderingUnit() == null) onSizeChanged(getWidth(), getHeight(), 0, 0);
        super.runWhenRendererReady(task);
    }

    public boolean needInit() {
        return !inited;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isShowShare() {
        return showShare;
    }

    @Override
    protected ZmBaseRenderUnit createRenderUnit(ZmRenderUnitArea area) {
        return showShare ? new ZmUserShareRenderUnit(getConfInstType(), area.getWidth(), area.getHeight())
                : new ZmUserVideoRenderUnit(getConfInstType(), area.getWidth(), area.getHeight());
    }

    public void setRenderSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) return;
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /** The stand-in's thumbnail stays where its layout puts it. */
    public void adjustPosition(boolean animate, float x, float y) {
    }

    @Override
    public void release() {
        super.release();
        inited = false;
    }
}

/*
 * Base for fragments that show one video thumbnail in a ZmThumbnailRenderView driven by a
 * ThumbnailViewProxy. On view creation it finds the render view and attaches the click listener.
 * The base onViewCreated then calls registerUIs, which attaches the view to the proxy and binds
 * renderListener to the proxy and this fragment. Rendering stops on real pause and when
 * picture-in-picture starts. checkPipMode, run on real resume and on every picture-in-picture
 * change, either hides the view or watches toolbar state again, then refreshes the UI.
 * unRegisterUIs releases the proxy and the view and clears the callback.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ThumbnailViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.UiProxy;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.ZmRenderCallback;
import us.zoom.videomeetings.R;

public abstract class BaseThumbnailFragment extends BaseConfFragment {
    @Nullable
    private ZmThumbnailRenderView thumbnailView;

    /**
     * Proxy that owns the render state; it is created with the fragment's tag.
     */
    @NonNull
    protected ThumbnailViewProxy<ZmThumbnailRenderView> renderProxy = new ThumbnailViewProxy<>(getTAG());

    /**
     * Ignores a click when the subclass releases its view and the conference is in silent mode;
     * otherwise it forwards to onThumbnailClicked.
     */
    @NonNull
    private ZmBaseThumbnailRenderView.EventListener thumbnailClickListener = new ZmBaseThumbnailRenderView.EventListener() {
        @Override
        public void onClick() {
            ZMLog.d(getTAG(), "onClick: ");
            if (shouldReleaseView() && ConfInstManager.getInstance().isSilentMode()) {
                return;
            }

            onThumbnailClicked();
        }
    };

    protected abstract void onThumbnailClicked();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view must be found before super.onViewCreated, because that call runs registerUIs,
        // which reads thumbnailView.
        thumbnailView = view.findViewById(R.id.thumbnailRenderView);
        thumbnailView.setEventListener(thumbnailClickListener);
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract boolean shouldReleaseView();

    protected abstract void refreshUi();

    protected void setRenderSize(int width, int height) {
        if (thumbnailView != null) {
            thumbnailView.setRenderSize(width, height);
        }
    }

    /**
     * In picture-in-picture, rendering stops and the view is stopped and hidden; outside it,
     * toolbar state is watched only if the view exists and the fragment is resumed. refreshUi runs
     * in every case.
     */
    private void checkPipMode() {
        ZMLog.d(getTAG(), "checkPipMode mResumed=%b", mResumed);
        if (ConfDisplayHelper.getInstance().isInPipMode()) {
            renderProxy.stopRendering();
            if (thumbnailView != null) {
                thumbnailView.stopRunning(false);
                thumbnailView.setVisibility(View.INVISIBLE);
            }
        } else if (thumbnailView != null && mResumed) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                ZmExceptionDumpUtils.throwNullPointException("checkPipMode");
                return;
            }
            renderProxy.observeToolbarState(activity, getViewLifecycleOwner());
        }
        refreshUi();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (thumbnailView != null) {
            // Extensions are switched to follow the picture-in-picture flag before checkPipMode
            // decides whether to show or hide the view.
            renderProxy.setExtensionsRunning(thumbnailView, isInPictureInPictureMode);
        }
        checkPipMode();
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        // Runs after the base pause has dropped the subclass observers; unlike the
        // picture-in-picture path, the view stays visible.
        renderProxy.stopRendering();
        if (thumbnailView != null) {
            thumbnailView.stopRunning(false);
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        // The superclass resume runs initLiveData first, then the picture-in-picture check picks
        // the render state.
        checkPipMode();
    }

    @Override
    protected void registerUIs() {
        if (thumbnailView != null) {
            //register
            renderProxy.initAndAttachView(thumbnailView, false);
        }
        // The callback is bound even when thumbnailView is null, so its methods can still reach
        // the proxy and this fragment.
        renderListener.setProxy(renderProxy);
        renderListener.setHost(this);
    }

    @Override
    protected void unRegisterUIs() {
        ZMLog.d(getTAG(), "unRegisterUIs");
        // The proxy is released before its view, and the callback is cleared last.
        renderProxy.release();
        if (thumbnailView != null) {
            thumbnailView.release();
        }
        renderListener.clear();
    }

    /**
     * Render callbacks bound in registerUIs; each one returns early when getProxy yields null.
     */
    protected
    @NonNull
    ZmRenderCallback<ThumbnailViewProxy<ZmThumbnailRenderView>,
            BaseThumbnailFragment> renderListener
            = new ZmRenderCallback<ThumbnailViewProxy<ZmThumbnailRenderView>, BaseThumbnailFragment>() {
        @Override
        public void onRelease(boolean releaseData) {
            ThumbnailViewProxy proxy = getProxy();
            BaseThumbnailFragment fragment = getHost();
            if (proxy == null || fragment == null) {
                return;
            }
            // Releases the render with the given flag, releases the view only when the fragment
            // asks for it, and always hides the view.
            proxy.releaseRender(releaseData);
            ZmThumbnailRenderView view = (ZmThumbnailRenderView) proxy.getView();
            if (view != null) {
                if (fragment.shouldReleaseView()) {
                    view.release();
                }
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onRefresh() {
            UiProxy uiProxy = getProxy();
            if (uiProxy != null) {
                uiProxy.refresh();
            }
        }

        @Override
        public void onStop() {
            ThumbnailViewProxy proxy = getProxy();
            if (proxy != null) {
                proxy.stop();
            }
        }

        @Override
        public void onSetUserId(int index, long nodeId, boolean isShareTop2Video) {
            // User assignments are dropped in picture-in-picture, where checkPipMode keeps the
            // view hidden and stopped.
            if (ConfDisplayHelper.getInstance().isInPipMode()) {
                return;
            }
            ThumbnailViewProxy proxy = getProxy();
            if (proxy != null) {
                ZmThumbnailRenderView view = (ZmThumbnailRenderView) proxy.getView();
                if (view != null) {
                    // The view is made visible and switched to the share mode before the user is
                    // set, so the user is shown in the correct layout.
                    view.setVisibility(View.VISIBLE);
                    proxy.switchShareMode(view, isShareTop2Video);
                    proxy.setUserId(index, nodeId, isShareTop2Video);
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("setUserId");
                }
            }
        }

        @Override
        public void onUpdateOperations(@Nullable List<RenderOperation> operations) {
            UiProxy uiProxy = getProxy();
            if (uiProxy != null) {
                // The list may be null and is passed on unchanged.
                uiProxy.updateOperations(operations);
            }
        }
    };

}

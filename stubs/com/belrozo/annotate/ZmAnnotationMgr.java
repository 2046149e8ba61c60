// Stand-in for the meeting SDK's ZmAnnotationMgr: the whiteboard module: its controller, event sink, view state and the view model of the whiteboard on screen
package com.belrozo.annotate;

import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

public class ZmAnnotationMgr {
    private static final ZmAnnotationMgr instance = new ZmAnnotationMgr();
    private final AnnoUIControllerMgr controllerMgr = new AnnoUIControllerMgr();
    private final AnnoUIControllerEventSink eventSink = new AnnoUIControllerEventSink();
    private final AnnoDataMgr annoDataMgr = new AnnoDataMgr();
    private final CloudWhiteboardPageMgr pageMgr = new CloudWhiteboardPageMgr();
    private ZmAnnoViewModel viewModel;

    /** A part of the whiteboard module that is freed with it. */
    public interface IAnnoModule {
        void release();
    }

    private ZmAnnotationMgr() {
        // the whiteboard UI's listener hears the core's events
        eventSink.setListener(new AnnoUIControllerEventSinkListenerImpl());
    }

    public static ZmAnnotationMgr getInstance() {
        return instance;
    }

    public AnnoUIControllerMgr getAnnoUIControllerMgr() { return controllerMgr; }
    public AnnoUIControllerEventSink getEventSink() { return eventSink; }
    public AnnoDataMgr getAnnoDataMgr() { return annoDataMgr; }
    public CloudWhiteboardPageMgr getCloudWhiteboardPageMgr() { return pageMgr; }
    public ZmAnnoViewModel getViewModel() { return viewModel; }
    public void setViewModel(ZmAnnoViewModel viewModel) { this.viewModel = viewModel; }

    /** Closes the whiteboard's menus and tool popups. */
    public void dismissAndRemoveAllPopup() {
        eventSink.hideAllMenuBar();
    }

    public void dismissAndRemoveToolbarPopup() {
    }

    // the render sink of the feedback layer (the strokes being drawn)
    private AnnoRenderEventSink feedbackRenderEventSink;

    public AnnoRenderEventSink getFeedbackRenderEventSink() {
        if (feedbackRenderEventSink == null) {
            feedbackRenderEventSink = new AnnoRenderEventSink(com.belrozo.annotate.enums.AnnoLayerType.FEEDBACK);
        }
        return feedbackRenderEventSink;
    }
}

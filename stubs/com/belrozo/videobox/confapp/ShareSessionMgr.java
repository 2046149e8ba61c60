// Stand-in for the meeting SDK's ShareSessionMgr: the native screen-share session; here nothing is shared
package com.belrozo.videobox.confapp;

/**
 * Fakes the share renderers: each created renderer gets a fresh handle and an empty map of picture
 * rectangles by draw mode, and most calls only report whether that handle still exists. A new
 * active user resets the content type to UnKnown without the change callback, which only
 * setShareContentViewType runs; any non-zero active user gives visible status 3.
 */
public class ShareSessionMgr {
    private long activeUserId;

    public long getActiveUserId() {
        return activeUserId;
    }

    public void setActiveUserId(long userId) {
        if (userId != activeUserId) contentViewType = com.belrozo.videobox.share.model.ShareContentViewType.UnKnown;
        activeUserId = userId;
    }

    // what the share shows (a shared camera may pause on a picture); the conference screen is told
    private com.belrozo.videobox.share.model.ShareContentViewType contentViewType = com.belrozo.videobox.share.model.ShareContentViewType.UnKnown;
    private Runnable onContentChanged;
    public com.belrozo.videobox.share.model.ShareContentViewType getShareContentViewType() { return contentViewType; }
    public void setShareContentViewType(com.belrozo.videobox.share.model.ShareContentViewType type) {
        contentViewType = type;
        if (onContentChanged != null) onContentChanged.run();
    }
    public void setOnContentChanged(Runnable r) { onContentChanged = r; }

    // renderers of the share views and the pictures placed on them (ZmShareSessionDelegate); nothing is drawn natively
    private long nextRenderer = 1;
    private final java.util.Map<Long, java.util.Map<Integer, android.graphics.Rect>> pictures = new java.util.HashMap<>();

    public long nativeCreateRendererInfo(boolean isKey, int groupIndex, int width, int height,
            com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea area, int unitIndex) {
        long r = nextRenderer++;
        pictures.put(r, new java.util.HashMap<>());
        return r;
    }
    public boolean nativePrepareRenderer(long r) { return pictures.containsKey(r); }
    public boolean nativeDestroyRenderer(long r) { return pictures.containsKey(r); }
    public void nativeDestroyRendererInfo(long r) { pictures.remove(r); }
    public void nativeUpdateRendererInfo(long r, int width, int height, com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea area) { }
    public boolean nativeBringToTop(long r) { return pictures.containsKey(r); }
    public boolean nativeInsertUnder(long r, int unitIndex) { return pictures.containsKey(r); }
    public void setRendererBackgroudColor(long r, int color) { }
    public void glViewSizeChanged(long r, int width, int height) { }
    public void destAreaChanged(long r, int left, int top, int right, int bottom) { }
    public boolean stopViewShareContent(long r, boolean keep) { return pictures.containsKey(r); }
    public void clearRenderer(long r) { if (pictures.containsKey(r)) pictures.get(r).clear(); }
    public long addPic(long r, int drawMode, android.graphics.Bitmap bitmap, int alpha, int z, int left, int top, int right, int bottom, int flag) {
        if (!pictures.containsKey(r)) return 0;
        pictures.get(r).put(drawMode, new android.graphics.Rect(left, top, right, bottom));
        return drawMode;
    }
    public boolean removePic(long r, int drawMode, int flag) { return pictures.containsKey(r) && pictures.get(r).remove(drawMode) != null; }
    public long movePic2(long r, int drawMode, int left, int top, int right, int bottom) {
        if (!pictures.containsKey(r) || !pictures.get(r).containsKey(drawMode)) return 0;
        pictures.get(r).put(drawMode, new android.graphics.Rect(left, top, right, bottom));
        return drawMode;
    }

    // the dynamic content container: 3 while a share is viewed; remote control of the shared screen
    private long remoteControlRenderer;

    public int getVisibleShareStatus() {
        return activeUserId != 0 ? 3 : 0;
    }

    public int getConfinstType() {
        return com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getConfInst().getConfinstType();
    }

    public void startRemoteControl(long renderInfo) {
        remoteControlRenderer = renderInfo;
    }
}

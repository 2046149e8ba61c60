// Stand-in for the meeting SDK's AnnotationFocusManager: the view whose annotation has the focus
package com.belrozo.videobox.conference.module;

public class AnnotationFocusManager {
    private static final AnnotationFocusManager instance = new AnnotationFocusManager();
    private long mainHandle;

    public static AnnotationFocusManager getInstance() {
        return instance;
    }

    public long getMainAnnotationFocusHandle() { return mainHandle; }
    public void setMainAnnotationFocusHandle(long handle) { mainHandle = handle; }
}

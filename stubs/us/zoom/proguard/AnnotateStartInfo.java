// Stand-in for the meeting SDK's AnnotateStartInfo: annotation started on a view: its handle, and whether this user annotates their own share
package us.zoom.proguard;

public class AnnotateStartInfo {
    private final long viewHandle;
    private final boolean selfAnnotation;

    public AnnotateStartInfo(long viewHandle, boolean selfAnnotation) {
        this.viewHandle = viewHandle;
        this.selfAnnotation = selfAnnotation;
    }

    public long getViewHandle() {
        return viewHandle;
    }

    public boolean isSelfAnnotation() {
        return selfAnnotation;
    }
}

// Stand-in for the meeting SDK's AnnoNewPageInfo: a page of the open whiteboard: its id and load status
package com.belrozo.annotate;

public class AnnoNewPageInfo {
    private final long pageId;
    private int status;

    public AnnoNewPageInfo(long pageId, int status) {
        this.pageId = pageId;
        this.status = status;
    }

    public long getPageId() { return pageId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}

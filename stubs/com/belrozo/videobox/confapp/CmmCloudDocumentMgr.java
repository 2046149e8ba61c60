// Stand-in for the meeting SDK's CmmCloudDocumentMgr: the native cloud-document manager of a meeting: where the open whiteboard is shown, and the meeting's documents by id
package com.belrozo.videobox.confapp;

public class CmmCloudDocumentMgr {
    private int left, top, width, height;

    public void setDisplayWnd(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getDisplayWidth() { return width; }
    public int getDisplayHeight() { return height; }

    public ConfAppProtos.CloudDocumentItem findCloudDocument(String docId) {
        return us.zoom.proguard.DocShareValidator.findDoc(docId);
    }
}

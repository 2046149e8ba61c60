// Stand-in for the meeting SDK's MMZoomFile: a file shared in a chat, as the host sets it
package com.belrozo.videobox.view.mm;

public class MMZoomFile {
    public static final int TYPE_PNG = 2;
    public static final int TYPE_JPG = 3;
    public static final int TYPE_GIF = 4;
    public static final int TYPE_PDF = 100;
    public static final int TYPE_OTHER = 200;

    private final String fileName;
    private final int fileType;

    public MMZoomFile(String fileName, int fileType) {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    // session files (the files tab's list, menus and viewer)
    private static int files;
    private String webID = "file-" + (++files);
    private String ownerJid, whiteboardLink;

    /** The file's id on the file server. */
    public String getWebID() { return webID; }
    /** Who shared it (the message's sender). */
    public String getOwnerJid() { return ownerJid; }
    public void setOwnerJid(String jid) { ownerJid = jid; }
    /** A whiteboard shared in the chat: its link, and the file is its preview. */
    public String getWhiteboardLink() { return whiteboardLink; }
    public boolean isWhiteboardPreview() { return whiteboardLink != null; }
    /** Files kept by an outside file storage (none here: every file is the chat's own, source 0). */
    public int getFileStorageSource() { return 0; }
    public String getLocationLink() { return null; }
    public boolean isIntegrationType() { return false; }
    public String getFileIntegrationUrl() { return null; }
    public int getFileIntegrationType() { return 0; }
    public int getFileIntegrationThirdFileStorage() { return 0; }
    /** Still being uploaded: never here (files are in the chat as the host sets them). */
    public boolean isPending() { return false; }
    public String getReqId() { return null; }
}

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
}

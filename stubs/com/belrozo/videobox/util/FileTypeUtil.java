// Stand-in for the meeting SDK's FileTypeUtil: which of the messenger's file types are pictures
package com.belrozo.videobox.util;

import com.belrozo.videobox.view.mm.MMZoomFile;

public final class FileTypeUtil {
    private FileTypeUtil() {
    }

    public static boolean isImage(int fileType) {
        return fileType == MMZoomFile.TYPE_PNG || fileType == MMZoomFile.TYPE_JPG || fileType == MMZoomFile.TYPE_GIF;
    }
}

// Stand-in for the meeting SDK's ZmFileUtils: the SDK's app folders
package us.zoom.androidlib.utils;

import android.content.Context;

import java.io.File;

public final class ZmFileUtils {
    private ZmFileUtils() {
    }

    public static String getWhiteboardDiskCacheDir(Context context) {
        return context == null ? null : new File(context.getCacheDir(), "whiteboard").getPath();
    }

    // virtual backgrounds
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}

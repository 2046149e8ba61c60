// Stand-in for the meeting SDK's ZmFileUtils: file helpers of the meeting UI
package us.zoom.androidlib.utils;

import java.io.File;

public final class ZmFileUtils {
    private ZmFileUtils() {
    }

    // part 3 (virtual backgrounds)
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}

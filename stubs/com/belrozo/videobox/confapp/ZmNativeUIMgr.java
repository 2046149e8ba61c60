// Stand-in for the meeting SDK's ZmNativeUIMgr: the native renderer's image store; here the images are kept in memory under their identifiers
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr instance = new ZmNativeUIMgr();
    private final Map<String, Bitmap> images = new HashMap<>();

    public static ZmNativeUIMgr getInstance() {
        return instance;
    }

    /** Keeps a copy (the caller recycles its bitmap). */
    public boolean saveImageData(String identifier, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        images.put(identifier, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        return true;
    }

    public Bitmap getImageData(String identifier) {
        return images.get(identifier);
    }
}

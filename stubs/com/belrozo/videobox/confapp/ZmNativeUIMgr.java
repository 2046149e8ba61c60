// Stand-in for the meeting SDK's ZmNativeUIMgr: the native renderer's image store; nothing is drawn here, so an image is only checked
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr instance = new ZmNativeUIMgr();

    public static ZmNativeUIMgr getInstance() {
        return instance;
    }

    /** A recycled or missing bitmap can't be saved. */
    public boolean saveImageData(String identifier, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        return true;
    }
}

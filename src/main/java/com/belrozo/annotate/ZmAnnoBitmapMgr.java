package com.belrozo.annotate;

import android.graphics.Bitmap;

/**
 * @brief Bitmap's manger, for reuse and optimize meme usage
 */
public class ZmAnnoBitmapMgr {

    /**
     * One instance is created eagerly, so a single reuse bitmap is shared across the process.
     */
    private static ZmAnnoBitmapMgr sInstance = new ZmAnnoBitmapMgr();

    public static ZmAnnoBitmapMgr getInstance() {
        return sInstance;
    }

    private Bitmap mReuseBitmap;

    /**
     * Get the reuse bitmap
     */
    public Bitmap getReuseBitmap() {
        return mReuseBitmap;
    }

    /**
     * Recycle resouces
     */
    public void release() {
        // Recycles and clears only a live bitmap; a bitmap that is already recycled is left in
        // place.
        if (mReuseBitmap != null && !mReuseBitmap.isRecycled()) {
            mReuseBitmap.recycle();
            mReuseBitmap = null;
        }
    }

    /**
     * Set the reuse bitmap
     *
     * @param reuseBitmap The reuse bitmap
     */
    public void setReuseBitmap(Bitmap reuseBitmap) {
        this.mReuseBitmap = reuseBitmap;
    }
}

/*
 * Switches erase background on or off in the default conference's video session. checkApplyEB is
 * the entry point: it turns the effect off when the conference is not connected, otherwise follows
 * ZmImmersiveMgr, and then returns what the session reports. Where smart erase is supported the
 * session handles it alone; otherwise a portrait mask drawable is decoded once into a pixel array
 * and passed along with its size. ZmVideoEffectsMgr reads isEBApplied to block virtual background.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.ConfFeatureSupport;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.module.ConfModuleHub;

import us.zoom.videomeetings.R;

public class ZmEraseBackgroundMgr {
    private static final ZmEraseBackgroundMgr ourInstance = new ZmEraseBackgroundMgr();
    /**
     * Created on the first mask-based enable and kept afterwards; parsing is retried on later
     * enables while it is not ready.
     */
    private EBMaskData mMaskData;

    private ZmEraseBackgroundMgr() {
    }

    /**
     * No-op without a video session; the mask variant is turned off with zero size and no pixels.
     */
    private void disableEraseBackground() {
        VideoSessionMgr videoSession = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSession == null) {
            return;
        }

        if (ConfFeatureSupport.isSmartEraseBackgroundSupported()) {
            videoSession.enableSmartEraseBackground(false);
        } else {
            videoSession.enableEraseBackgroundWithMask(false, 0, 0, null);
        }
    }

    /**
     * If parsing failed, the call still goes ahead with the mask's current fields, which after a
     * first failure are zero size and an empty array.
     */
    private void enableEraseBackground() {
        VideoSessionMgr videoSession = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSession == null) {
            return;
        }

        if (ConfFeatureSupport.isSmartEraseBackgroundSupported()) {
            videoSession.enableSmartEraseBackground(true);
        } else {
            if (mMaskData == null) {
                mMaskData = new EBMaskData(R.drawable.zm_ic_immersive_portrait_mask);
            }

            if (!mMaskData.mIsReady) {
                mMaskData.parse();
            }

            videoSession.enableEraseBackgroundWithMask(true, mMaskData.mWidth, mMaskData.mHeight, mMaskData.mPixels);
        }
    }

    public static ZmEraseBackgroundMgr getInstance() {
        return ourInstance;
    }

    /**
     * Returns the session's actual state rather than the requested one, so it is false without a
     * video session even when erase is wanted.
     */
    public boolean checkApplyEB() {
        if (!ConfModuleHub.getInstance().isConfConnected()) {
            disableEraseBackground();
            return false;
        }

        boolean shouldErase = ZmImmersiveMgr.getInstance().shouldEraseMyVideoBackground();
        if (shouldErase) {
            enableEraseBackground();
        } else {
            disableEraseBackground();
        }
        return isEBApplied();
    }

    public boolean isEBApplied() {
        VideoSessionMgr videoSession = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSession == null) {
            return false;
        }

        return videoSession.isEraseBackgroundOpened();
    }

    /**
     * Holds a drawable as packed colour ints, row by row with the width as stride; mIsReady turns
     * true only after a full copy.
     */
    private static class EBMaskData {
        private int[] mPixels = new int[0];
        private int mWidth;
        private int mHeight;
        private int mDrawableId;
        private boolean mIsReady;

        /**
         * Parses at once, so the mask is ready right after construction unless decoding failed.
         */
        public EBMaskData(int drawableId) {
            mDrawableId = drawableId;
            parse();
        }

        public void parse() {
            Bitmap bitmap = BitmapFactory.decodeResource(VideoBoxApplication.getNonNullInstance().getResources(), mDrawableId);
            if (bitmap == null) {
                return;
            }

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            // A failed decode or a zero-sized bitmap leaves the fields unchanged and mIsReady
            // false.
            if (width == 0 || height == 0) {
                return;
            }

            mWidth = width;
            mHeight = height;

            int[] pixels;
            try {
                // The array is stored in mPixels before getPixels fills it; a 200x300 mask needs
                // 60000 ints. If allocation fails, mPixels keeps its old value.
                mPixels = pixels = new int[width * height];
            } catch (OutOfMemoryError error) {
                bitmap.recycle();
                return;
            }

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();

            mIsReady = true;
        }
    }
}

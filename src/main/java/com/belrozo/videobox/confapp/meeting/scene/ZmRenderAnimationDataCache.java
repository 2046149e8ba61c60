/*
 * Renders animations into numbered frames, hands each frame's pixels to the native UI manager, and
 * keeps the frame lists per Anim value in one process-wide singleton. getAnimationData is the
 * entry point. On a cache miss it picks a loader, either a Lottie emoji animation sampled into at
 * most 20 frames or the fixed list of audio-connecting drawables, and stores whatever list comes
 * back. Both loaders send every frame through getFrameFromDrawable, which draws into a temporary
 * bitmap and records whether the native save succeeded. The clear methods drop cached lists so the
 * next request loads again.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.util.ConfPolicyUtil;

import java.util.ArrayList;
import java.util.HashMap;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;

import androidx.core.content.res.ResourcesCompat;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZmRenderAnimationDataCache {
    private static final String TAG = "ZmRenderAnimationDataCache";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one cache.
     */
    private static ZmRenderAnimationDataCache mInstance = new ZmRenderAnimationDataCache();
    /**
     * Frames of the audio_connecting animation in play order; the array position becomes the frame
     * index unless a drawable fails to load.
     */
    private static final int[] AUDIO_CONNECTING_RES = new int[]{
            R.drawable.ic_audio_connect_status_0,
            R.drawable.ic_audio_connect_status_1,
            R.drawable.ic_audio_connect_status_2,
            R.drawable.ic_audio_connect_status_3,
            R.drawable.ic_audio_connect_status_4,
            R.drawable.ic_audio_connect_status_5,
            R.drawable.ic_audio_connect_status_6,
            R.drawable.ic_audio_connect_status_7,
    };

    private HashMap<Anim, ArrayList<ZmRenderAnimationFrame>> mAnimDataCache;

    public enum Anim {
        audio_connecting,
        emoji_clap,
        emoji_thumbsup,
        emoji_heart,
        emoji_joy,
        emoji_openmouth,
        emoji_tada
    }

    private ZmRenderAnimationDataCache() {
        mAnimDataCache = new HashMap<>();
    }

    /**
     * A drawable with zero or negative intrinsic size makes createBitmap throw, which is caught,
     * so the caller still receives a frame marked not ready rather than an exception.
     */
    private ZmRenderAnimationFrame getFrameFromDrawable (String name, Drawable drawable, int frameIndex) {
        ZmRenderAnimationFrame frame = new ZmRenderAnimationFrame(name, frameIndex);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap so the drawable fills it exactly; a Lottie drawable renders
            // at whatever frame or progress was last set.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            boolean suc = ZmNativeUIMgr.getInstance().saveImageData(frame
                    .getIdentifier(), bitmap);
            frame.setDataReady(suc);
            if (!suc) {
                ZMLog.w(TAG, "getFrameFromDrawable() saveImageData failed: name = [" + name
                        + "], drawable = [" + drawable + "], frameIndex = [" + frameIndex + "]");
            }
        } catch (Exception e) {
            // the frame is returned without data
        } finally {
            // The bitmap is recycled on every path, so nothing may touch it after saveImageData
            // returns.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return frame;
    }

    public static ZmRenderAnimationDataCache getInstance() {
        return mInstance;
    }

    /**
     * The animation resource depends on the conference filter level, and its id is appended to the
     * name, so frames of one emoji drawn from different resources get different names.
     */
    private ArrayList<ZmRenderAnimationFrame> loadLottieEmoji(String name, int type) {
        int filterLevel = ConfPolicyUtil.getFilterLevel();
        int animationRes = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl()
                .getNormalVideoReactionAnimation(type, filterLevel);
        LottieDrawable lottieDrawable = new LottieDrawable();
        lottieDrawable.setComposition((LottieComposition) LottieCompositionFactory.fromRawResSync(VideoBoxApplication.getNonNullInstance(),
                animationRes).getValue());
        return loadDataWithoutCache(name + "_" + animationRes, lottieDrawable, 20);
    }

    public void clearAllCache() {
        mAnimDataCache.clear();
    }

    public void clearCache(Anim anim) {
        mAnimDataCache.remove(anim);
    }

    public ArrayList<ZmRenderAnimationFrame> getAnimationData(Anim anim) {
        ArrayList<ZmRenderAnimationFrame> result = mAnimDataCache.get(anim);
        // Every loader returns a non-null list, even an empty one, so a failed load is cached too
        // and stays until clearCache or clearAllCache.
        if (result == null) {
            ZMLog.d(TAG, "getAnimationData(), fist-time use, need to load: anim = [" + anim
                    + "]");
            long start = System.currentTimeMillis();
            // Emoji cases pass types 1 to 6 in enum order to loadLottieEmoji; audio_connecting
            // falls through to default.
            switch (anim) {
                case emoji_clap:
                    result = loadLottieEmoji(anim.name(), 1);
                    break;
                case emoji_thumbsup:
                    result = loadLottieEmoji(anim.name(), 2);
                    break;
                case emoji_heart:
                    result = loadLottieEmoji(anim.name(), 3);
                    break;
                case emoji_joy:
                    result = loadLottieEmoji(anim.name(), 4);
                    break;
                case emoji_openmouth:
                    result = loadLottieEmoji(anim.name(), 5);
                    break;
                case emoji_tada:
                    result = loadLottieEmoji(anim.name(), 6);
                    break;
                // 其余动画按一组序列帧图片加载
                default:
                    result = loadDataWithoutCache(anim.name(), AUDIO_CONNECTING_RES);
                    break;

            }
            long execTime = start > 0 ? (System.currentTimeMillis() - start) : start;
            ZMLog.d(TAG, "load success: " + "execTime = [" + execTime + "]");
            mAnimDataCache.put(anim, result);
        }
        return result;
    }

    /**
     * Example with maxFrame 20: a composition spanning frames 0..15 has 16 frames, so every frame
     * is drawn with indexes 0..15. One spanning 0..59 is sampled by progress instead, stepping p
     * by 1/19 from 0 toward 1, about 20 frames. A maxFrame of zero or less yields an empty list.
     */
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(String name, LottieDrawable animation,
                                                                  int maxFrame) {
        ArrayList<ZmRenderAnimationFrame> result = new ArrayList<>();
        int startFrame = (int) animation.getMinFrame();
        int endFrame = (int) animation.getMaxFrame();
        if (endFrame - startFrame + 1 <= maxFrame) {
            for (int i = startFrame, frameIndex = 0; i <= endFrame; i++, frameIndex ++) {
                animation.setFrame(i);
                result.add(getFrameFromDrawable(name, animation, frameIndex));
            }
        } else if (maxFrame > 1) {
            // Dividing by maxFrame - 1 spaces the samples so the first lands at progress 0 and the
            // last near 1.
            float progress = 1.0f / (maxFrame - 1);
            int frameIndex = 0;
            for (float p = 0; p <= 1.0f; p += progress, frameIndex ++) {
                animation.setProgress(p);
                result.add(getFrameFromDrawable(name, animation, frameIndex));
            }
        } else if (maxFrame == 1) {
            animation.setFrame(startFrame);
            result.add(getFrameFromDrawable(name, animation, 0));
        }
        return result;
    }

    /**
     * Drawables that resolve to null are skipped without using up an index, so frame indexes stay
     * contiguous: if the third of eight ids fails, seven frames come back with indexes 0..6.
     */
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(String name, int[] drawableIds) {
        ArrayList<ZmRenderAnimationFrame> result = new ArrayList<>();
        int frameIndex = 0;
        for (int i = 0, resId; i < drawableIds.length; i++) {
            resId = drawableIds[i];
            Drawable drawable = ResourcesCompat.getDrawable(VideoBoxApplication.getNonNullInstance()
                    .getResources(), resId, null);
            if (drawable != null) {
                result.add(getFrameFromDrawable(name, drawable, frameIndex));
                frameIndex++;
            }
        }
        return result;
    }
}

// Stand-in for the meeting SDK's ZMBitmapFactory: decodes an image file scaled down to at most a number of pixels
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ZMBitmapFactory {
    private ZMBitmapFactory() {
    }

    public static Bitmap decodeFile(Context context, String path, int maxArea, boolean fixOrientation, boolean mutable) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((long) options.outWidth * options.outHeight / ((long) sample * sample) > maxArea) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(path, options);
    }
}

// Stand-in for the meeting SDK's ImageDecodeUtils: decodes an image file, sampled down to at most maxArea pixels
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageDecodeUtils {
    private ImageDecodeUtils() {
    }

    public static Bitmap decodeBitmap(String path, int maxArea, boolean exact, boolean mutable) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        while ((long) (o.outWidth / sample) * (o.outHeight / sample) > maxArea) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        o.inMutable = mutable;
        return BitmapFactory.decodeFile(path, o);
    }
}

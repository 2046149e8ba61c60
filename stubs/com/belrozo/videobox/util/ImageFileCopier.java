// Stand-in for the meeting SDK's ImageFileCopier: copies a picked image to a temporary file, scaled down to at most maxArea pixels when larger than the threshold
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public final class ImageFileCopier {
    private ImageFileCopier() {
    }

    public static String copyToTempFile(String path, String prefix, long compressThreshold, int maxArea) {
        try {
            File src = new File(path);
            File out = File.createTempFile(prefix, ".png", VideoBoxApplication.getNonNullInstance().getCacheDir());
            if (src.length() <= compressThreshold) {
                Files.copy(src.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                return out.getAbsolutePath();
            }
            Bitmap b = BitmapFactory.decodeFile(path);
            if (b == null) return null;
            double scale = Math.min(1.0, Math.sqrt((double) maxArea / ((double) b.getWidth() * b.getHeight())));
            Bitmap s = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)), Math.max(1, (int) (b.getHeight() * scale)), true);
            try (FileOutputStream o = new FileOutputStream(out)) {
                s.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for the meeting SDK's VideoBackgroundImageMgr: the background images the native core keeps: two stock images (plain PNGs it writes once) and the user's own
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoBackgroundImageMgr {
    private static final List<ConfVideoBackgroundItem> images = new ArrayList<>();
    private final long handle;

    public VideoBackgroundImageMgr(long handle) {
        this.handle = handle;
    }

    private static String stockImage(String name, int color) {
        File f = new File(VideoBoxApplication.getNonNullInstance().getCacheDir(), "vb_" + name + ".png");
        if (!f.exists()) {
            Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            }
        }
        return f.getAbsolutePath();
    }

    public void refreshData() {
        if (!images.isEmpty()) return;
        images.add(new ConfVideoBackgroundItem(stockImage("office", Color.rgb(70, 110, 160)), "Office", 0, true));
        images.add(new ConfVideoBackgroundItem(stockImage("garden", Color.rgb(60, 140, 70)), "Garden", 0, true));
    }

    public int getItemCount() {
        return images.size();
    }

    public ConfVideoBackgroundItem getItemByIndex(int index) {
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    /** Keeps a copy of the image as the user's own background (type 1). */
    public ConfVideoBackgroundItem addCustomImage(String path) {
        if (path == null || !new File(path).exists()) return null;
        File copy = new File(VideoBoxApplication.getNonNullInstance().getFilesDir(), new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(copy)) {
            java.nio.file.Files.copy(new File(path).toPath(), out);
        } catch (Exception e) {
            return null;
        }
        ConfVideoBackgroundItem item = new ConfVideoBackgroundItem(copy.getAbsolutePath(), copy.getName(), 1, false);
        images.add(item);
        return item;
    }

    public boolean removeItem(String path) {
        for (ConfVideoBackgroundItem item : images) {
            if (item.getPath().equals(path)) {
                images.remove(item);
                return true;
            }
        }
        return false;
    }
}

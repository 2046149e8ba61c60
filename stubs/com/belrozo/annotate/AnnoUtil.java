// Stand-in for the meeting SDK's AnnoUtil: the whiteboard module's helpers: what my role on the open whiteboard lets me do, its files
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import us.zoom.androidlib.utils.ZmDeviceUtils;

public final class AnnoUtil {
    public static final int ANNO_NAME_TAG_BG_COLOR = 0xFF5F6B7A;
    private static int cdcUserRole = AnnoUIControllerMgr.ROLE_OWNER;
    private static boolean presenter = true;

    private AnnoUtil() {
    }

    /** My role on the open whiteboard: 0 owner, 2 editor, 3 commenter, 4 viewer. */
    public static int getCDCUserRole() { return cdcUserRole; }
    public static void setCDCUserRole(int role) { cdcUserRole = role; }
    public static boolean isPresenter() { return presenter; }

    public static boolean canModifyContent() { return cdcUserRole <= AnnoUIControllerMgr.ROLE_EDITOR; }
    public static boolean canChangeCollaboratorsRole() { return cdcUserRole <= AnnoUIControllerMgr.ROLE_EDITOR; }
    public static boolean canDeleteCollaborators() { return cdcUserRole == AnnoUIControllerMgr.ROLE_OWNER; }
    public static boolean canMakeAnotherUserOwner() { return cdcUserRole == AnnoUIControllerMgr.ROLE_OWNER; }

    public static boolean isTablet(Context context) { return ZmDeviceUtils.isTabletNew(context); }

    public static ZmAnnoViewModel getViewModel() { return ZmAnnotationMgr.getInstance().getViewModel(); }
    public static AnnoDataMgr getAnnoDataMgr() { return ZmAnnotationMgr.getInstance().getAnnoDataMgr(); }

    /** The values in one bundle under "0", "1", ... in order (the render messages' payload). */
    public static Bundle packBundle(Object... values) {
        Bundle b = new Bundle();
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            String k = String.valueOf(i);
            if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Float) b.putFloat(k, (Float) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else if (v instanceof String) b.putString(k, (String) v);
            else if (v instanceof Bitmap) b.putParcelable(k, (Bitmap) v);
            else if (v != null) b.putString(k + "_type", v.getClass().getName());
        }
        return b;
    }

    public static boolean saveBitmapToFile(String dir, String name, Bitmap bitmap) {
        if (dir == null || bitmap == null) return false;
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(new File(d, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void delWhiteboardTmp(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public static boolean deleteFile(String name, Context context, String dir) {
        return dir != null && new File(dir, name).delete();
    }

    /** Copies the cached pages (their page ids) to the photo album. */
    public static boolean saveCacheToAlbum(Context context, String dir, List<String> pages) {
        if (context == null || dir == null || pages == null || pages.isEmpty()) return false;
        for (String page : pages) {
            File f = new File(dir, page + ".png");
            if (!f.isFile()) return false;
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getPath(), page, null);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}

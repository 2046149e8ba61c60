/*
 * Caches each annotation page image as a PNG named after its key in the whiteboard disk cache
 * directory, and on save copies the pages named in the static mPages list from that directory into
 * the album. All state is static: updatePages sets mPages, saveToAlbum reads it, and clearCache
 * empties both the directory and the list. Clearing, deleting and saving run under the global
 * annotation lock.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZmBaseApplication;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmFileUtils;

/**
 * 1. 将 Annotation 每一页的图片缓存到磁盘。
 * 2. 保存文件时，将磁盘缓存中的文件 copy 到 album 下。
 * 3. 维护 mPages：其用于标记，保存时，需要处理哪些 page。
 */
public final class ZmAnnotateDiskCacheHelper {

    private static final String TAG = "ZmAnnotateDiskCacheHelper";

    /**
     * the pages which need to be save
     */
    private static List<String> mPages = new ArrayList<>();

    /**
     * The key plus .png becomes the file name, so deletePage must be given the same string to
     * remove the file.
     */
    public static void addToCache(String key, Bitmap value) {
        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            ZmExceptionDumpUtils.throwNullPointException("addToCache application invalid");
            return;
        }
        AnnoUtil.saveBitmapToFile(ZmFileUtils.getWhiteboardDiskCacheDir(context), key + ".png", value);
    }

    public static void clearCache() {
        ZMLog.d(TAG, "clearCache: ");
        synchronized (ZmAnnotateGlobalInst.getInstance().getLock()) {
            Context context = ZmBaseApplication.getApplication();
            if (context == null) {
                return;
            }

            AnnoUtil.delWhiteboardTmp(ZmFileUtils.getWhiteboardDiskCacheDir(context));

            // Emptying mPages together with the files keeps the list matching the emptied
            // directory.
            mPages.clear();
        }
    }

    public static void deletePage(String pageId) {
        synchronized (ZmAnnotateGlobalInst.getInstance().getLock()) {
            Context context = ZmBaseApplication.getApplication();
            if (context == null) {
                return;
            }
            AnnoUtil.deleteFile(pageId + ".png", context, ZmFileUtils.getWhiteboardDiskCacheDir(context));
        }
    }

    /**
     * 将磁盘缓存中 mPages 对应的数据拷贝到 Album 中
     * @return true if save cache file to album file success.
     */
    private static boolean saveCacheToAlbum() {
        ZMLog.d(TAG, "saveCacheToAlbum: ");
        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            return false;
        }

        return AnnoUtil.saveCacheToAlbum(context, ZmFileUtils.getWhiteboardDiskCacheDir(context), mPages);
    }

    public static boolean saveToAlbum() {
        synchronized (ZmAnnotateGlobalInst.getInstance().getLock()) {
            return saveCacheToAlbum();
        }
    }

    /**
     * 用传入的列表替换需要保存的 page 列表
     */
    public static void updatePages(List<String> pages) {
        // Clearing before adding replaces the list rather than merging into it; an empty argument
        // leaves no pages to save.
        mPages.clear();
        mPages.addAll(pages);
    }

}

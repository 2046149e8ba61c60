/*
 * Downloads a file once into a cache folder and returns its local path, reusing the file by name
 * on later calls. The constructor picks the folder and creates it if needed: an "appcache"
 * directory on external storage when that storage is mounted, or the app's private cache
 * otherwise. downloadFile reads through ApiClient.openStream and copies with copyStreamOrThrow.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import api.ApiClient;

public class DownloadCache {

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
    private final File cacheDir;

    public DownloadCache(Context context) {
        final String sdState = Environment.getExternalStorageState();
        cacheDir = sdState.equals(Environment.MEDIA_MOUNTED) ? new File(Environment.getExternalStorageDirectory(), "appcache") : context.getCacheDir();

        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; any exception stops the copy silently, so
     * the caller cannot tell a partial copy from a full one.
     */
    public void copyStream(final InputStream src, final OutputStream dst) {
        try {
            final byte[] buf = new byte[1024];
            int len;

            while ((len = src.read(buf, 0, 1024)) != -1)
                dst.write(buf, 0, len);
        }
        catch (Exception ignored) {
        }
    }

    private void copyStreamOrThrow(final InputStream src, final OutputStream dst) throws IOException {
        final byte[] buf = new byte[1024];
        int len;

        while ((len = src.read(buf, 0, 1024)) != -1)
            dst.write(buf, 0, len);
    }

    public String downloadFile(String name, String url) {

        // For a non-null name this is the same text; a null name becomes the file name "null".
        String formattedName = String.format("%s", name);

        final File out = new File(cacheDir, formattedName);

        // An existing file is returned without any network call, even if it was downloaded from a
        // different url.
        if (!out.exists()) {

            try {
                final InputStream input = ApiClient.openStream(new URL(url));
                if (input == null) {
                    return null;
                }
                try {
                    final OutputStream output = new FileOutputStream(out);
                    try {
                        copyStreamOrThrow(input, output);
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file lets the next call download again rather than return a
                // truncated cached copy.
                out.delete();
                return null;
            }

        }

        return (out.getAbsolutePath());
    }
}

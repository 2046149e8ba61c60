package app.common;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Content kept on the device for offline reading, under files/content/ by the URL's file name. A
 * URL with nothing kept gives null, so that the web view fetches it itself.
 */
public final class EncryptedContentStore {
    private static final EncryptedContentStore INSTANCE = new EncryptedContentStore();

    public static EncryptedContentStore getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse getCachedResponse(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(new File(ApplicationLevel.getInstance().getFilesDir(), "content"), name);
        if (name.isEmpty() || !file.isFile()) {
            return null;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        try {
            return new WebResourceResponse(type, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}

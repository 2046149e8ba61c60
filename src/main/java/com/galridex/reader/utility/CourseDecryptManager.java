package com.galridex.reader.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Reads a downloaded (offline) course and decrypts the protected values the server sends.
 *
 * A downloaded course lives in one folder (download root / user id / course id), either a plain
 * path or a document tree on an SD card:
 * <pre>
 *   course_toc.enc            encrypted table of contents (JSON)
 *   ITEM_ID/ITEM_ID.enc       encrypted item description (JSON: availability, "p" password,
 *                             allowDownload, allowWatermark, galridex:resource ...)
 *   ITEM_ID/ITEM_ID.pdf|.mp4|.mp3|.upload   the item's media, stored as is
 *   resources/NAME.enc      encrypted article/assessment resources (images, scripts, styles)
 * </pre>
 * Encrypted files are AES/CBC/PKCS5Padding: a 16-byte IV followed by the cipher text. Single
 * values (the server's "p", "galridex:hlsUrl", "galridex:videoFiles") are Base64 of the same
 * layout. The key is the SHA-256 digest of the course id (of the empty text for a manager made
 * without a course). Each item's files stand in its own folder, so that removing the item
 * (DownloadUtils.deleteDownloadFiles) removes them all and leaves the course folder flat once the
 * last item is gone.
 */
public class CourseDecryptManager {

    /** The manager of the course that is open, or null. */
    public static CourseDecryptManager instance;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final String courseId;
    private final String coursePath;
    private final Context context;
    private final DocumentFile courseDir;

    public CourseDecryptManager() {
        this("", null, null, null);
    }

    private CourseDecryptManager(String courseId, String coursePath, Context context, DocumentFile courseDir) {
        this.courseId = courseId == null ? "" : courseId;
        this.coursePath = coursePath;
        this.context = context == null ? null : context.getApplicationContext();
        this.courseDir = courseDir;
    }

    //region Factories: one open course at a time
    public static synchronized CourseDecryptManager getInstance(String courseId, String coursePath) {
        if (instance == null || instance.courseDir != null || !instance.courseId.equals(courseId)
                || !String.valueOf(instance.coursePath).equals(String.valueOf(coursePath))) {
            instance = new CourseDecryptManager(courseId, coursePath, null, null);
        }
        return instance;
    }

    public static CourseDecryptManager initialize(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager fromPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager createForPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager create(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static synchronized CourseDecryptManager fromDocumentFile(Context context, String courseId, DocumentFile courseDir) {
        instance = new CourseDecryptManager(courseId, null, context, courseDir);
        return instance;
    }

    public static CourseDecryptManager fromDocumentTree(Context context, String courseId, DocumentFile courseDir) {
        return fromDocumentFile(context, courseId, courseDir);
    }

    public static CourseDecryptManager createForSdcard(Context context, String courseId, DocumentFile courseDir) {
        return fromDocumentFile(context, courseId, courseDir);
    }

    /** Forgets the open course (its activity is going). */
    public static synchronized void release(Context context) {
        instance = null;
    }
    //endregion

    //region Values
    /**
     * Decrypts one Base64 value; gives "" when it cannot be decrypted. An item id whose description the
     * course folder holds (ITEM_ID/ITEM_ID.enc, as DownloadUtils.downloadAndDecrypt names it) gives that description.
     */
    public String decrypt(String value) {
        if (coursePath != null && new File(new File(coursePath, value), value + ".enc").isFile()) {
            return getItemJson(value);
        }
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            return new String(decryptBytes(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    private byte[] decryptBytes(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        if (data.length < 32) {
            throw new InvalidAlgorithmParameterException("cipher text too short");
        }
        byte[] key = MessageDigest.getInstance("SHA-256").digest(courseId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        try {
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            throw new InvalidKeyException("wrong key or damaged file", e);
        }
    }
    //endregion

    //region Files
    private InputStream open(String relative) throws IOException {
        if (courseDir != null) {
            DocumentFile file = courseDir;
            for (String part : relative.split("/")) {
                file = file == null ? null : file.findFile(part);
            }
            if (file == null || !file.exists()) {
                throw new IOException("missing " + relative);
            }
            return context.getContentResolver().openInputStream(file.getUri());
        }
        File file = new File(coursePath, relative);
        File root = new File(coursePath).getCanonicalFile();
        if (!file.getCanonicalPath().startsWith(root.getPath() + File.separator)) {
            throw new IOException("outside the course folder: " + relative);
        }
        return new FileInputStream(file);
    }

    private byte[] readAll(String relative) throws IOException {
        try (InputStream in = open(relative)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private byte[] readEncrypted(String relative) throws IOException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        return decryptBytes(readAll(relative));
    }

    private String readEncryptedText(String relative) {
        try {
            return new String(readEncrypted(relative), StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Where a media file of the course is, as a path or a content URI text: ITEM_ID with the
     * extension, else the item's media file (not its .enc description) with the extension it was downloaded with (the contents play
     * a downloaded audio as video, the download's notification an uploaded video as video).
     */
    private String mediaLocation(String itemId, String extension) {
        String name = itemId + extension;
        if (courseDir != null) {
            DocumentFile files = courseDir.findFile(itemId);
            DocumentFile file = files == null ? null : files.findFile(name);
            for (DocumentFile other : file == null && files != null ? files.listFiles() : new DocumentFile[0]) {
                if (other.getName() != null && other.getName().startsWith(itemId + ".") && !other.getName().endsWith(".enc")) {
                    file = other;
                }
            }
            return file == null ? "" : file.getUri().toString();
        }
        File file = new File(new File(coursePath, itemId), name);
        File[] others = file.exists() ? null : file.getParentFile().listFiles((dir, other) -> other.startsWith(itemId + ".") && !other.endsWith(".enc"));
        return others != null && others.length > 0 ? others[0].getPath() : file.getPath();
    }

    private Uri mediaUri(String itemId, String extension) {
        String location = mediaLocation(itemId, extension);
        return location.startsWith("content") ? Uri.parse(location) : Uri.fromFile(new File(location));
    }
    //endregion

    //region Course contents
    public String getTocJson(String courseId) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return new String(readEncrypted("course_toc.enc"), StandardCharsets.UTF_8);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e);
        }
    }

    public String getItemJson(String itemId) {
        return readEncryptedText(itemId + "/" + itemId + ".enc");
    }

    public String getItemContent(String itemId) {
        return getItemJson(itemId);
    }

    public String getVideoJson(String itemId) {
        return getItemJson(itemId);
    }

    public String getMediaInfo(String itemId) {
        return getItemJson(itemId);
    }

    public String getPdfInfo(String itemId) {
        return getItemJson(itemId);
    }

    /** The PDF's password: the stored "p", else the resource's own password. */
    public String getPassword(String itemId) {
        try {
            JSONObject json = new JSONObject(getItemJson(itemId));
            if (json.has("p")) {
                return json.getString("p");
            }
            return json.getJSONObject("galridex:resource").optString("galridex:password", "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isAllowDownload(String itemId) {
        try {
            return new JSONObject(getItemJson(itemId)).optBoolean("allowDownload", false);
        } catch (Exception e) {
            return false;
        }
    }

    public String getFilePath(String itemId) {
        return mediaLocation(itemId, ".pdf");
    }

    public String getPdfPath(String itemId) {
        return getFilePath(itemId);
    }

    public Uri getVideoUri(String itemId) {
        return mediaUri(itemId, ".mp4");
    }

    public Uri getAudioUri(String itemId) {
        return mediaUri(itemId, ".mp3");
    }

    public Uri getUploadUri(String itemId) {
        return mediaUri(itemId, ".upload");
    }

    /** An article's resource for the WebView, decrypted from resources/NAME.enc. */
    public WebResourceResponse interceptResource(String url, String itemId, String name) throws IOException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        byte[] data = readEncrypted("resources/" + name + ".enc");
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8",
                new ByteArrayInputStream(data));
    }

    /** An assessment's resource; the cache key names the stored file. */
    public WebResourceResponse getDecryptedResponse(String url, String assessmentId, String cacheKey) throws IOException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        return interceptResource(url, assessmentId, cacheKey);
    }
    //endregion
}

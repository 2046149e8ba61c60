/*
 * Keeps a download ledger as one JSON string in UserSession. It is a top-level object keyed by
 * "courseId-recordingId", and each value holds download_id and status and, once set, recording_id.
 * Every ledger method parses the whole string on each call, and those that change it write the
 * whole string back; a JSON error is printed, and the method returns its fallback or leaves the
 * ledger as it was. downloadAndDecrypt fetches a zip over HTTPS, unpacks it beside itself through
 * extractEntry, deletes it and passes the folder to CourseDecryptManager. The remaining helpers
 * resolve the download folder, laid out as root/userId/courseId, and report free storage.
 */
package app.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppUtils;

public class DownloadUtils {
    /**
     * Once three entries are in an active state, isQueueBusy reports the queue as full.
     */
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 3;
    private static final String DOWNLOAD_ID_KEY = "download_id";
    private static final String DOWNLOAD_STATUS_KEY = "status";
    private static final String DOWNLOAD_RECORDING_ID_KEY = "recording_id";

    /**
     * Counts entries whose status is DOWNLOADING, PROCESSING, QUEUED or PAUSED and stops at the
     * third. Example: statuses DOWNLOADING, DOWNLOADED, PAUSED, QUEUED give counts 1, 1, 2, 3, so
     * it returns true on the fourth entry. An empty ledger, unparseable JSON, or an entry without
     * a status reached before the third active one gives false.
     */
    public static boolean isQueueBusy(UserSession userSession) {
        String downloadData = userSession.getDownloadsJson();
        // The stored string must not be null; an empty string means no ledger exists yet.
        if (downloadData.isEmpty()) {
            return false;
        }
        try {
            JSONObject parentJson = new JSONObject(downloadData);
            int activeDownloads = 0;

            Iterator<String> keys = parentJson.keys();
            while (keys.hasNext()) {
                JSONObject entryJson = parentJson.getJSONObject(keys.next());
                String status = entryJson.getString(DOWNLOAD_STATUS_KEY);
                if (status.equals("DOWNLOADING") || status.equals("PROCESSING") || status.equals("QUEUED") || status.equals("PAUSED")) {
                    activeDownloads++;
                    if (activeDownloads >= MAX_SIMULTANEOUS_DOWNLOADS) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the rest of inputStream to destFile in 1024-byte chunks, creating or truncating the
     * file. Only the output is closed here; the caller owns and closes the input.
     */
    private static void copyStream(InputStream inputStream, File destFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * An existing path of any kind counts as done, even a plain file. Otherwise parents are
     * created too, and failure becomes an unchecked RuntimeException that aborts the caller.
     */
    private static void ensureDirectory(File dir) {
        if (dir.exists()) {
            return;
        }

        if (!dir.mkdirs()) {
            String msg = "Can not create dir " + dir;
            throw new RuntimeException(msg);
        }
    }

    /**
     * Inside root/userId/courseId, removes a folder named exactly moduleId with everything under
     * it, and any other entry whose name merely contains moduleId. Example: moduleId "12" removes
     * folder "12" and files "12.zip" and "112.json". The ledger is not touched.
     */
    public static void deleteDownloadFiles(String courseId, String moduleId, Context context) {
        // Empty ids are rejected as well as null, since an empty moduleId is contained in every
        // name.
        if (courseId == null || courseId.isEmpty() || moduleId == null || moduleId.isEmpty()) {
            return;
        }

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String rootDownloadDir = DownloadUtils.getDownloadRoot(context) + "/" + applicationLevel.getUserId();

        String downloadDir = rootDownloadDir + "/" + courseId;
        File courseDir = new File(downloadDir);
        if (courseDir.isDirectory()) {
            File[] files = courseDir.listFiles();
            for (File f : files) {
                if (f.isDirectory() && f.getName().equals(moduleId)) {
                    try {
                        // A failed recursive delete is printed and the loop moves on to the next
                        // entry.
                        FileUtils.deleteDirectory(f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (f.getName().contains(moduleId)) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns the path from CourseDecryptManager, or null when any step throws. storePath is where
     * the zip is saved, and its parent folder is both the extraction target and the folder passed
     * for decryption. Steps run in order: connect, save the zip, unpack, delete the zip, decrypt.
     */
    public static String downloadAndDecrypt(Context context, String urlString, String storePath, String userId, String courseId) {
        String decryptedPath = null;
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            // Only the connect step is bounded, at 5000 ms.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Connections are accepted only for the one host named in verifyHost.
            connection.setHostnameVerifier(DownloadUtils::verifyHost);
            connection.connect();
            inputStream = connection.getInputStream();


            File zipFile = new File(storePath);
            // storePath must contain '/'; without one, substring throws, the catch below prints it
            // and null is returned. The folder is created first because FileOutputStream does not
            // create parent folders.
            String outputPath = storePath.substring(0, storePath.lastIndexOf("/"));
            File zipFileOutput = new File(outputPath);
            if (!zipFileOutput.exists()) {
                zipFileOutput.mkdirs();
            }


            // The whole body is saved before ZipFile opens it, since ZipFile reads from a file on
            // disk.
            DownloadUtils.copyStream(inputStream, zipFile);
            try (ZipFile zip = new ZipFile(zipFile)) {
                String dirName = storePath.substring(0, storePath.lastIndexOf('/'));
                File destinationDir = new File(dirName);
                // Two segments are cut from the extraction folder. Example: storePath
                // "/r/u/c/m/p.zip" gives dirName "/r/u/c/m" and courseDirName "/r/u", and an empty
                // string is stored with that path as the key.
                String courseDirName = dirName.substring(0, dirName.lastIndexOf('/'));
                courseDirName = courseDirName.substring(0, courseDirName.lastIndexOf('/'));
                UserSession.getInstance(context).putString(courseDirName, "");

                Enumeration<? extends ZipEntry> zipEntryEnumeration = zip.entries();
                while (zipEntryEnumeration.hasMoreElements()) {
                    ZipEntry entry = zipEntryEnumeration.nextElement();
                    // An entry that resolves outside dirName throws SecurityException. That skips
                    // the remaining entries, the zip deletion and decryption, and ends with null;
                    // files already written stay.
                    DownloadUtils.extractEntry(zip, entry, destinationDir, dirName);
                }
            }

            // Runs after the try-with-resources has closed the ZipFile, so the file is no longer
            // held open.
            zipFile.delete();


            String encryptedPath = storePath.substring(0, storePath.lastIndexOf('/'));
            decryptedPath = CourseDecryptManager.getInstance(userId, encryptedPath).decrypt(courseId);
        } catch (Exception ex) {
            // Network, I/O, path and security failures all land here and leave decryptedPath null.
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike; the connection is disconnected even when connect
            // or getInputStream threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return decryptedPath;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most three times with integer division, so the value is truncated, not
     * rounded, and takes the last unit reached. Example: 5,000,000 gives 4882 and then 4, so "4
     * MB". Values below 1024 get no unit, such as "900".
     */
    public static String formatSize(long v) {
        String size = "";
        if (v >= 1024) {
            v = v / 1024;
            size = " KB";
        }

        if (v >= 1024) {
            v = v / 1024;
            size = " MB";
        }

        if (v >= 1024) {
            v = v / 1024;
            size = " GB";
        }

        StringBuilder strValue = new StringBuilder(Long.toString(v));
        // Commas go in from the right every three digits; inserting right to left leaves the
        // positions still to visit unchanged. Example: 1,500,000,000,000 bytes reach 1396 in GB,
        // and a comma at index 1 gives "1,396 GB".
        for (int i = strValue.length() - 3; i > 0; i -= 3) {
            strValue.insert(i, ',');
        }

        if (size != null) {
            strValue.append(size);
        }

        return strValue.toString();
    }

    /**
     * Free bytes on primary external storage, computed as block size times available blocks; 0
     * when it is not mounted.
     */
    public static long getAvailableBytes() {
        if (DownloadUtils.isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalStorageDirectory.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return blockSize * availableBlocks;
        }

        return 0;
    }

    /**
     * Same computation as getAvailableBytes, returned through formatSize; an empty string when
     * storage is not mounted.
     */
    public static String getAvailableSpaceText() {
        if (DownloadUtils.isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalStorageDirectory.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long totalSize = blockSize * availableBlocks;
            return formatSize(totalSize);
        }

        return "";
    }

    /**
     * A non-empty location saved in UserSession wins; otherwise the default folder is built.
     */
    public static String getDownloadRoot(Context context) {
        UserSession userSession = UserSession.getInstance(context);
        String downloadRoot = userSession.getDownloadLocation("");

        if (downloadRoot != null && !downloadRoot.isEmpty()) {
            return downloadRoot;
        }

        return getDefaultDownloadDir(context);
    }

    /**
     * Keys join ids with '-', so course "c7" and recording "r2" give "c7-r2"; ids containing '-'
     * can meet, as ("a-b","c") and ("a","b-c") both give "a-b-c". Returns -1 for an empty ledger,
     * a missing key, or an entry whose download_id is absent or not a number.
     */
    public static int getDownloadId(UserSession userSession, String courseId, String recordingId) {
        String downloadData = userSession.getDownloadsJson();
        if (downloadData.isEmpty()) {
            return -1;
        }

        try {
            JSONObject parentJson = new JSONObject(downloadData);
            String key = courseId + "-" + recordingId;
            if (parentJson.has(key)) {
                JSONObject entryJson = parentJson.getJSONObject(key);
                return entryJson.getInt(DOWNLOAD_ID_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the stored status string, or "NONE" for an empty ledger, a missing key or unreadable
     * JSON.
     */
    public static String getDownloadStatus(UserSession userSession, String courseId, String recordingId) {
        String downloadData = userSession.getDownloadsJson();
        if (downloadData.isEmpty()) {
            return "NONE";
        }
        try {
            JSONObject parentJson = new JSONObject(downloadData);
            String key = courseId + "-" + recordingId;
            if (parentJson.has(key)) {
                JSONObject entryJson = parentJson.getJSONObject(key);
                return entryJson.getString(DOWNLOAD_STATUS_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "NONE";
    }

    /**
     * Uses the app's folder on the first external files location when storage is mounted, else the
     * internal files folder. It then appends Environment.DIRECTORY_DOWNLOADS or, when UserSession
     * asks for a hidden folder, ".Download", whose leading dot is the usual convention for hidden
     * names.
     */
    private static String getDefaultDownloadDir(Context context) {
        String rootDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootDir = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            rootDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }

        String childDir;
        if (!UserSession.getInstance(context).isHiddenDownloadFolder()) {
            childDir = Environment.DIRECTORY_DOWNLOADS;
        } else {
            childDir = ".Download";
        }

        return rootDir + File.separator + childDir;
    }

    /**
     * Both checks must pass: the name must equal, ignoring case, the host parsed from the fixed
     * URL, and the platform's default verifier must accept the session for it. A null parsed host
     * rejects every name.
     */
    private static boolean verifyHost(String hostname, SSLSession session) {
        String allowedHost = URI.create("https://files.example/readerapi/").getHost();
        return allowedHost != null && allowedHost.equalsIgnoreCase(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Counts every top-level key whatever its status; 0 for an empty ledger or unparseable JSON.
     */
    public static int countEntries(UserSession userSession) {
        int currentItems = 0;
        String downloadData = userSession.getDownloadsJson();
        if (downloadData.isEmpty()) {
            return currentItems;
        }

        try {
            JSONObject parentJson = new JSONObject(downloadData);

            // Iterate through items
            Iterator<String> keys = parentJson.keys();
            while (keys.hasNext()) {
                keys.next();
                currentItems++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return currentItems;
    }

    /**
     * Reads root/userId/courseId/coursetoc.json, a flat JSON object of entry id to value, and
     * marks each entry whose value is "downloaded" as DOWNLOADED with download id -1. The file is
     * deleted only after every key is handled, so it is applied once. Any error leaves the file in
     * place and keeps the updates made before the error.
     */
    public static void markDownloadedFromToc(Context context, String courseId) {
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String rootDownloadDir = DownloadUtils.getDownloadRoot(context) + "/" + applicationLevel.getUserId();
        File tocFile;
        byte[] buffer;
        String tocString;
        JSONObject tocJson;
        Iterator<String> keys;
        String entryId;

        String downloadDir = rootDownloadDir + "/" + courseId;
        File courseDir = new File(downloadDir);
        if (courseDir.exists()) {
            tocFile = new File(courseDir, "coursetoc.json");
            if (tocFile.exists()) {
                try {
                    try (FileInputStream tocStream = new FileInputStream(tocFile)) {
                        buffer = org.apache.commons.io.IOUtils.toByteArray(tocStream);
                    }
                    tocString = new String(buffer, StandardCharsets.UTF_8);
                    tocJson = new JSONObject(tocString);
                    keys = tocJson.keys();
                    while (keys.hasNext()) {
                        entryId = keys.next();
                        if (tocJson.getString(entryId).equals("downloaded")) {
                            // Each call re-reads and re-writes the whole ledger, so a file with n
                            // downloaded entries rewrites it n times.
                            DownloadUtils.updateDownloadEntry(UserSession.getInstance(context), courseId, entryId, "DOWNLOADED", -1);
                        }
                    }
                    tocFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the key if present and writes the ledger back even when nothing changed.
     */
    public static void removeDownloadEntry(UserSession userSession, String courseId, String recordingId) {
        String downloadData = userSession.getDownloadsJson();
        if (downloadData.isEmpty()) {
            return;
        }

        try {
            JSONObject parentJson = new JSONObject(downloadData);

            String key = courseId + "-" + recordingId;
            if (parentJson.has(key)) {
                parentJson.remove(key);
            }

            // With no keys left, an empty string is stored instead of "{}", matching the isEmpty
            // checks the other methods use to mean no ledger.
            userSession.setDownloadsJson(parentJson.keys().hasNext() ? parentJson.toString() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert-only: an existing key keeps its id and status and nothing is written;
     * updateDownloadEntry is the method that overwrites. A missing ledger starts as an empty
     * object.
     */
    public static void addDownloadEntry(UserSession userSession, String courseId, String recordingId,
                                        String entryStatus, int entryDownloadId) {
        String downloadData = userSession.getDownloadsJson();
        JSONObject parentJson;
        try {
            if (downloadData.isEmpty()) {
                parentJson = new JSONObject();
            } else {
                parentJson = new JSONObject(downloadData);
            }

            String key = courseId + "-" + recordingId;
            if (!parentJson.has(key)) {
                JSONObject downloadJson = new JSONObject();
                downloadJson.put(DOWNLOAD_ID_KEY, entryDownloadId);
                downloadJson.put(DOWNLOAD_STATUS_KEY, entryStatus);
                parentJson.put(key, downloadJson);

                userSession.setDownloadsJson(parentJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects any entry whose canonical path is not destinationDir or inside it, such as "../x".
     * In downloadAndDecrypt, parentDir and destinationDir name the same folder.
     */
    public static void extractEntry(ZipFile zipFile, ZipEntry entry, File parentDir, String destinationDir) throws IOException {
        InputStream inputStream;
        BufferedInputStream reader;
        BufferedOutputStream writer;
        File destFile;

        // Entries must resolve inside destinationDir
        if (entry.isDirectory()) {
            // getCanonicalPath resolves ".." and symbolic links before the check. destinationDir
            // is compared as given, so it must itself be in canonical form or valid entries are
            // rejected too.
            destFile = new File(parentDir, entry.getName());
            if (!isInsideDir(destFile, destinationDir)) {
                throw new SecurityException("security exception while unzipping");
            }

            ensureDirectory(destFile);
        } else {
            destFile = new File(parentDir, entry.getName());
            if (!isInsideDir(destFile, destinationDir)) {
                throw new SecurityException("security exception while unzipping");
            }

            // A file entry can come before its folder entry, or the zip may have none, so the
            // parent is created here.
            if (!destFile.getParentFile().exists()) {
                ensureDirectory(destFile.getParentFile());
            }

            // The inner finally closes the writer and, through it, the file; the outer one closes
            // the entry stream even if opening the file failed.
            inputStream = zipFile.getInputStream(entry);
            try {
                reader = new BufferedInputStream(inputStream);
                writer = new BufferedOutputStream(new FileOutputStream(destFile));
                try {
                    AppUtils.copyStream(reader, writer);
                } finally {
                    writer.close();
                }
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * Matches the folder itself or anything below it; the added separator stops a sibling with a
     * longer name from passing. Example: with dir "/a/b", "/a/b" and "/a/b/c" pass and "/a/bc"
     * fails.
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String path = file.getCanonicalPath();
        return path.equals(dir) || path.startsWith(dir + File.separator);
    }

    /**
     * Upsert: creates the ledger and the entry when missing, overwrites download_id and status,
     * and keeps other fields such as recording_id.
     */
    public static void updateDownloadEntry(UserSession userSession, String courseId, String recordingId,
                                           String entryStatus, int entryDownloadId) {
        String downloadData = userSession.getDownloadsJson();
        JSONObject parentJson;
        try {
            if (downloadData.isEmpty()) {
                parentJson = new JSONObject();
            } else {
                parentJson = new JSONObject(downloadData);
            }

            String key = courseId + "-" + recordingId;
            JSONObject downloadJson;

            if (parentJson.has(key)) {
                downloadJson = parentJson.getJSONObject(key);
            } else {
                downloadJson = new JSONObject();
            }

            downloadJson.put(DOWNLOAD_ID_KEY, entryDownloadId);
            downloadJson.put(DOWNLOAD_STATUS_KEY, entryStatus);
            parentJson.put(key, downloadJson);

            userSession.setDownloadsJson(parentJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or replaces recording_id on an existing entry only. The key still uses the first
     * recordingId, so later lookups must pass that one. A missing key writes nothing.
     */
    public static void setRecordingId(UserSession userSession, String courseId, String recordingId, String finalRecordingId) {
        String downloadData = userSession.getDownloadsJson();
        JSONObject parentJson;
        try {
            if (downloadData.isEmpty()) {
                parentJson = new JSONObject();
            } else {
                parentJson = new JSONObject(downloadData);
            }

            String key = courseId + "-" + recordingId;

            if (parentJson.has(key)) {
                JSONObject downloadJson = parentJson.getJSONObject(key);
                downloadJson.put(DOWNLOAD_RECORDING_ID_KEY, finalRecordingId);
                parentJson.put(key, downloadJson);

                userSession.setDownloadsJson(parentJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as one entry is DOWNLOADING or PROCESSING; unlike isQueueBusy, QUEUED and
     * PAUSED do not count. An entry without a status reached first makes the result false.
     */
    public static boolean isDownloadInProgress(UserSession userSession) {
        String downloadData = userSession.getDownloadsJson();
        if (downloadData.isEmpty()) {
            return false;
        }

        try {
            JSONObject parentJson = new JSONObject(downloadData);

            Iterator<String> keys = parentJson.keys();
            while (keys.hasNext()) {
                JSONObject entryJson = parentJson.getJSONObject(keys.next());
                String status = entryJson.getString(DOWNLOAD_STATUS_KEY);
                if (status.equals("DOWNLOADING") || status.equals("PROCESSING")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    // The names below are the ones callers use for members that exist above under other names.

    public static void updateDownloadStatus(UserSession userSession, String courseId, String recordingId,
                                            String entryStatus, int entryDownloadId) {
        updateDownloadEntry(userSession, courseId, recordingId, entryStatus, entryDownloadId);
    }

    public static String getDownloadDirectory(Context context) {
        return getDownloadRoot(context);
    }

    public static int getDownloadedBooksCount(UserSession userSession) {
        return countEntries(userSession);
    }
}

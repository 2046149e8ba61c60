package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's local database: text records under a key (a user's offline books and library cache,
 * a book's chapters, cached answers, course progress) and the received notifications.
 */
public final class BookStorage extends SQLiteOpenHelper {

    static final String DB_NAME = "galridex_books.db";
    private static final int DB_VERSION = 1;
    /** Notifications are read in pages of this many, newest first. */
    public static final int NOTIFICATION_PAGE = 12;

    private static BookStorage instance;

    private BookStorage(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.appContext = context;
    }

    private final Context appContext;

    private static synchronized BookStorage get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new BookStorage(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (record_key TEXT PRIMARY KEY, record_value TEXT NOT NULL)");
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS records");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        onCreate(db);
    }

    // ---------------------------------------------------------------- records

    /** Stores a record; returns its row id, or -1 when it could not be written. */
    private static long write(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("record_key", key);
        values.put("record_value", value == null ? "" : value);
        return get(context).getWritableDatabase()
                .insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A record's text, or "" when there is none. */
    private static String read(Context context, String key) {
        try (Cursor cursor = get(context).getReadableDatabase().query("records",
                new String[]{"record_value"}, "record_key = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public static void delete(String key, Context context) {
        get(context).getWritableDatabase().delete("records", "record_key = ?", new String[]{key});
    }

    /** Empties the database (switching organisation). */
    public static void clearAll(Context context) {
        SQLiteDatabase db = get(context).getWritableDatabase();
        db.delete("records", null, null);
        db.delete("notifications", null, null);
    }

    // a user's books

    public static String getOfflineBooks(String userId, Context context) {
        return read(context, userId + "_offline_books");
    }

    public static long saveOfflineBooks(String userId, Context context, String json) {
        return write(context, userId + "_offline_books", json);
    }

    public static String readDownloadedBooks(String userId, Context context) {
        return read(context, userId + "_downloaded_books");
    }

    public static long writeDownloadedBooks(String userId, Context context, String json) {
        return write(context, userId + "_downloaded_books", json);
    }

    /** The books of one subject kept for a user ({"data": [...]}), or "". */
    public static String readSubjectBooks(String userId, Context context, String subject) {
        return read(context, userId + "_subject_" + subject);
    }


    public static String readLibraryCache(String userId, Context context) {
        return read(context, userId + "_library");
    }

    public static long writeLibraryCache(String userId, Context context, String json) {
        return write(context, userId + "_library", json);
    }

    /** A book's chapter list ({"chapterIds": [...]}), or "". */
    public static String getChapters(String bookId, Context context) {
        return read(context, bookId + "_chapters");
    }

    public static String getCachedResponse(String key, Context context) {
        return read(context, "cache_" + key);
    }

    public static long saveCachedResponse(String key, Context context, String response) {
        return write(context, "cache_" + key, response);
    }

    /** Records a course's completion percentage for a user ({courseId: percentage}). */
    public static void saveProgress(Context context, String userId, String courseId, int percentage) throws JSONException {
        String stored = read(context, userId + "_progress");
        JSONObject progress = stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
        progress.put(courseId, percentage);
        write(context, userId + "_progress", progress.toString());
    }

    // ---------------------------------------------------------------- notifications

    /** Stores a received notification's JSON; returns its row id (above 0), or -1. */
    public static long insertNotification(Context context, String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        values.put("created", System.currentTimeMillis());
        return get(context).getWritableDatabase().insert("notifications", null, values);
    }

    /** One page of stored notifications, newest first, starting at offset. */
    public static ArrayList<String> loadNotifications(Context context, int offset) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = get(context).getReadableDatabase().query("notifications",
                new String[]{"data"}, null, null, null, null, "_id DESC",
                Math.max(0, offset) + "," + NOTIFICATION_PAGE)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}

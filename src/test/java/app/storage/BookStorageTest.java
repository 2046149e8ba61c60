/*
 * Exercises BookStorage's static helpers against the Robolectric application context.
 * Notifications come back newest first in pages, and offline books, cached responses and progress
 * are kept under per-user or per-key records. The tests also check that delete and clearAll remove
 * those records.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The local database: per-user records and the paged notification list. */
@RunWith(RobolectricTestRunner.class)
public class BookStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsComeNewestFirstInPagesOfTwelve() {
        // Fourteen inserts make one full page of twelve plus a second page of two. Each insert
        // must return a positive value.
        for (int i = 1; i <= 14; i++) {
            assertTrue(BookStorage.insertNotification(context, "{\"title\":\"n" + i + "\"}") > 0);
        }

        ArrayList<String> first = BookStorage.loadNotifications(context, 0);
        // The second argument is an offset: 12 skips the first page, leaving n2 then n1.
        ArrayList<String> second = BookStorage.loadNotifications(context, 12);

        assertEquals(12, first.size());
        assertEquals("{\"title\":\"n14\"}", first.get(0));
        assertEquals(2, second.size());
        assertEquals("{\"title\":\"n1\"}", second.get(1));
    }

    @Test
    public void recordsAreKeptPerUserAndCanBeDeleted() throws Exception {
        BookStorage.saveOfflineBooks("u1", context, "{\"data\":[1]}");
        BookStorage.saveOfflineBooks("u2", context, "{\"data\":[2]}");
        // A second save for u1 replaces its earlier record instead of adding another, while u2's
        // record stays apart.
        BookStorage.saveOfflineBooks("u1", context, "{\"data\":[1,3]}");
        BookStorage.saveCachedResponse("pkg-1", context, "cached");
        BookStorage.saveProgress(context, "u1", "c1", 40);
        BookStorage.saveProgress(context, "u1", "c2", 100);

        assertEquals("{\"data\":[1,3]}", BookStorage.getOfflineBooks("u1", context));
        assertEquals("{\"data\":[2]}", BookStorage.getOfflineBooks("u2", context));
        // Nothing was saved to u1's library cache, and a record that is absent reads back as an
        // empty string.
        assertEquals("", BookStorage.readLibraryCache("u1", context));
        assertEquals("cached", BookStorage.getCachedResponse("pkg-1", context));

        // delete takes the stored key, which for a cached response is "cache_" followed by the id
        // given to saveCachedResponse.
        BookStorage.delete("cache_pkg-1", context);
        assertEquals("", BookStorage.getCachedResponse("pkg-1", context));

        // clearAll empties both the per-key records and the notification list.
        BookStorage.clearAll(context);
        assertEquals("", BookStorage.getOfflineBooks("u1", context));
        assertEquals(0, BookStorage.loadNotifications(context, 0).size());
    }
}

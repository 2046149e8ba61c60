/*
 * Stores favourite blog posts as one JSON list in private shared preferences. Every call reads and
 * parses the whole list again, and toggle writes the full list back, so the stored list is the
 * only state. Posts are matched by id, or by link when the stored post has no id.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galridex.reader.entities.RSSItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The blog posts the user marked as favourites, kept on the device, newest first. */
public final class BlogItemStore {
    private static final String PREFS = "blog_favourites";
    private static final String KEY = "items";

    private BlogItemStore() {
    }

    public static ArrayList<RSSItem> loadBlogItems(Context context) {
        String json = prefs(context).getString(KEY, null);
        ArrayList<RSSItem> items = json == null ? null
                : new Gson().<ArrayList<RSSItem>>fromJson(json, new TypeToken<ArrayList<RSSItem>>() { }.getType());
        // A missing key, or JSON that parses to null, gives an empty list rather than null.
        return items != null ? items : new ArrayList<>();
    }

    public static boolean isFavourite(Context context, RSSItem item) {
        return indexOf(loadBlogItems(context), item) >= 0;
    }

    /** Adds the post when it is not a favourite yet, else removes it; returns whether it is one now. */
    public static boolean toggle(Context context, RSSItem item) {
        ArrayList<RSSItem> items = loadBlogItems(context);
        int index = indexOf(items, item);
        if (index >= 0) {
            items.remove(index);
        } else {
            // New favourites go to index 0, which keeps the list newest first.
            items.add(0, item);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate reload already sees the change.
        prefs(context).edit().putString(KEY, new Gson().toJson(items)).apply();
        return index < 0;
    }

    private static int indexOf(ArrayList<RSSItem> items, RSSItem item) {
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i).getId();
            if (id != null ? id.equals(item.getId()) : items.get(i).getLink() != null && items.get(i).getLink().equals(item.getLink())) {
                return i;
            }
        }
        return -1;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

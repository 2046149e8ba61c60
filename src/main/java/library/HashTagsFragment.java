/*
 * Shows hashtags in a ListView built in code, over an ArrayAdapter that wraps the tags list.
 * LoadTagsTask fetches "activities/hashtags" on the AsyncTask thread pool when the view is
 * created, and again on resume while refreshTags is set. onPostExecute then replaces the list's
 * contents on the main thread.
 */
package library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;
import api.ApiResponse;

/**
 * The discussion hashtags in use. A new post may bring new tags, so posting sets refreshTags and
 * the list is loaded again the next time this screen shows.
 */
public class HashTagsFragment extends Fragment {

    /** Set when a post was published; the list reloads on resume and clears it. */
    public static boolean refreshTags = false;

    private ArrayAdapter<String> adapter;
    /**
     * The adapter keeps this very list, so tags reach the screen by changing it in place and
     * calling notifyDataSetChanged.
     */
    private final List<String> tags = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, tags);
        list.setAdapter(adapter);
        new LoadTagsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by every instance and outlives them; the first
        // instance to resume clears it and reloads.
        if (refreshTags) {
            refreshTags = false;
            new LoadTagsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Reads the tags ("activities/hashtags" answers a JSON array of tag names). */
    static List<String> parseTags(String body) throws JSONException {
        List<String> result = new ArrayList<>();
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++) {
            // Each name gets a leading '#': the body ["android","ui"] gives "#android" and "#ui".
            // A body that is not a JSON array throws JSONException.
            result.add("#" + array.getString(i));
        }
        return result;
    }

    private class LoadTagsTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... voids) {
            try {
                ApiResponse response = ApiClient.getWhenLoggedIn("activities/hashtags", new HashMap<>(), true);
                // Any status other than 200 falls through to null, as does any caught exception,
                // so the tags on screen stay as they were.
                if (response.getStatusCode() == 200) {
                    return parseTags(response.getBody());
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The task can finish after the view is gone or the fragment is detached; the adapter
            // and isAdded checks keep it from touching anything then.
            if (result == null || adapter == null || !isAdded()) return;
            tags.clear();
            tags.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * onCreateView sets up the list and starts the first load; onResume loads again only while the
 * static bookmarksChanged flag is raised. Each LoadBookmarksTask parses the whole answer into its
 * own lists and, only on success, copies them into bookmarks and pdfIds and rebuilds the adapter's
 * rows, so a failed load leaves the previous list in place. A tap uses its position in both lists
 * to open CourseTocActivity2 at the bookmarked page.
 */
package app.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.entities.BookmarkEntity;
import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;
import api.ApiResponse;

/**
 * The user's PDF bookmarks across courses. Tapping one opens its course at that PDF and page. The
 * PDF player sets bookmarksChanged when a bookmark is added or removed, and the list reloads.
 */
public class PdfBookmarksFragment extends Fragment {

    /** Raised by the PDF player; the list reloads on resume and clears it. */
    public static boolean bookmarksChanged = false;

    /**
     * bookmarks, pdfIds and the adapter's rows are parallel: index i of each describes the same
     * bookmark, which openBookmark relies on.
     */
    private final List<BookmarkEntity> bookmarks = new ArrayList<>();
    private final List<String> pdfIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.library_pdf_bookmarks_fragment, container, false);
        ListView list = root.findViewById(R.id.pdf_bookmarks_list);
        emptyText = root.findViewById(R.id.pdf_bookmarks_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openBookmark(position));
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookmarksChanged) {
            // The flag is cleared before the load starts, so a change reported while it runs
            // raises it again and triggers another reload on the next resume.
            bookmarksChanged = false;
            load();
        }
    }

    private void load() {
        // A new task is created per load and runs on the thread pool; loads started close together
        // can finish in either order, and the last one to finish sets the list.
        new LoadBookmarksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openBookmark(int position) {
        BookmarkEntity bookmark = bookmarks.get(position);
        Intent intent = new Intent(requireContext(), CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", bookmark.getCourseId());
        intent.putExtra("TITLE", "");
        intent.putExtra("COURSE_TYPE", "normal");
        // The PDF id comes from the parallel pdfIds list, since parseBookmark does not store it in
        // the BookmarkEntity.
        intent.putExtra("OPEN_ITEM", pdfIds.get(position));
        intent.putExtra("GO_TO_PAGE", bookmark.getPageNumber());
        startActivity(intent);
    }

    /** One bookmark of the "bookmark/pdf/page/getAll" answer. */
    static BookmarkEntity parseBookmark(JSONObject object) throws JSONException {
        BookmarkEntity bookmark = new BookmarkEntity();
        // _id and pdfPage are required: a missing one throws JSONException and fails the whole
        // load, while the other fields default to empty strings.
        bookmark.setId(object.getString("_id"));
        bookmark.setCourseId(object.optString("courseId", ""));
        bookmark.setItemTitle(object.optString("pdfTitle", ""));
        bookmark.setNotes(object.optString("notes", ""));
        bookmark.setPageNumber(object.getInt("pdfPage"));
        return bookmark;
    }

    private class LoadBookmarksTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled on the background thread and copied into the fragment's lists only in
         * onPostExecute, on the main thread.
         */
        private final List<BookmarkEntity> loaded = new ArrayList<>();
        private final List<String> loadedPdfIds = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                ApiResponse response = ApiClient.getApi("bookmark/pdf/page/getAll", new HashMap<>());
                if (response.getStatusCode() != 200) return false;
                // The body must be a bare JSON array of bookmarks, not an object with a data
                // field.
                JSONArray array = new JSONArray(response.getBody());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    loaded.add(parseBookmark(object));
                    loadedPdfIds.add(object.optString("pdfId", ""));
                }
                return true;
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (!isAdded() || adapter == null) return;
            if (ok) {
                bookmarks.clear();
                bookmarks.addAll(loaded);
                pdfIds.clear();
                pdfIds.addAll(loadedPdfIds);
                adapter.clear();
                for (BookmarkEntity bookmark : bookmarks) {
                    // A bookmark titled "Intro" on page 5 with note "check" reads "Intro, page 5 –
                    // check"; with no title and no note it reads "PDF, page 5".
                    String title = bookmark.getItemTitle().isEmpty() ? "PDF" : bookmark.getItemTitle();
                    String note = bookmark.getNotes().isEmpty() ? "" : " – " + bookmark.getNotes();
                    adapter.add(title + ", page " + bookmark.getPageNumber() + note);
                }
            }
            // After a failed load this reflects the previous list, so a first failure shows the
            // empty text.
            emptyText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}

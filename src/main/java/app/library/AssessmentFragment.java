/*
 * Lists bookmarked questions fetched from bookmark/question/getAll, filtered by an assessmentId
 * when the ASSESSMENT_id argument is present. onCreateView wires a SimpleAdapter over the shared
 * rows list and starts LoadBookmarksTask. The task builds rows off the main thread with rowOf,
 * then in onPostExecute swaps them into rows, notifies the adapter and toggles the empty text.
 */
package app.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

/**
 * The user's bookmarked questions (the assessment player bookmarks them): each question's text, its
 * options and the right answer. The ASSESSMENT_id argument, when given, keeps one test's questions.
 */
public class AssessmentFragment extends Fragment {

    /**
     * FROM and TO are paired by index: each row key is written into the view whose id sits at the
     * same position.
     */
    private static final String[] FROM = {"text", "options", "answer"};
    private static final int[] TO = {R.id.bookmarked_question_text, R.id.bookmarked_question_options, R.id.bookmarked_question_answer};

    /**
     * The adapter reads this very list, so it is changed only in place on the main thread, each
     * time followed by notifyDataSetChanged.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.library_question_bookmarks_fragment, container, false);
        ListView list = root.findViewById(R.id.question_bookmarks_list);
        emptyText = root.findViewById(R.id.question_bookmarks_empty);
        emptyText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_bookmarked_questions, "no_bookmarked_questions"));
        adapter = new SimpleAdapter(inflater.getContext(), rows, R.layout.question_bookmark_item, FROM, TO);
        list.setAdapter(adapter);
        // Runs every time the view is created, so coming back to the fragment loads the bookmarks
        // again.
        new LoadBookmarksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root;
    }

    /** One row of the "bookmark/question/getAll" answer: the question, its numbered options, the right one. */
    private static Map<String, String> rowOf(JSONObject object) throws JSONException {
        JSONArray options = object.getJSONArray("options");
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < options.length(); i++) {
            // Options are numbered from 1 and joined by line breaks, with none after the last. For
            // example, ["A","B"] gives "1. A\n2. B".
            lines.append(i == 0 ? "" : "\n").append(i + 1).append(". ").append(options.getString(i));
        }
        Map<String, String> row = new HashMap<>();
        row.put("text", object.getString("text"));
        row.put("options", lines.toString());
        // answer is a zero-based index into options: with options ["A","B"] and answer 1, the
        // answer shown is B. An index outside the list throws JSONException.
        row.put("answer", ApplicationLevel.getInstance().getFormattedString(R.string.bookmarked_question_answer,
                "bookmarked_question_answer", options.getString(object.getInt("answer"))));
        return row;
    }

    private class LoadBookmarksTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled only on the background thread and copied into rows in onPostExecute, so the
         * adapter's list is never touched off the main thread.
         */
        private final List<Map<String, String>> loaded = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            String assessmentId = getArguments() == null ? null : getArguments().getString("ASSESSMENT_id");
            if (assessmentId != null) params.put("assessmentId", assessmentId);
            try {
                ApiResponse response = ApiClient.getApi("bookmark/question/getAll", params);
                // Any status other than 200 counts as a failure. A parse error in any entry also
                // fails the whole load, discarding the entries already read.
                if (response.getStatusCode() != 200) return false;
                JSONArray array = new JSONArray(response.getBody());
                for (int i = 0; i < array.length(); i++) {
                    loaded.add(rowOf(array.getJSONObject(i)));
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
                rows.clear();
                rows.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
            // After a failure, rows keeps its earlier content, so the empty text appears only if
            // no load has yet filled the list.
            emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}

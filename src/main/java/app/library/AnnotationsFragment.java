/*
 * Lists a book's highlights and notes fetched from the server and lets the user delete one or jump
 * to it. LoadAnnotationsTask requests up to 200 activities for bookId, parseAnnotations turns them
 * into AnnotationEntity objects in the shared annotations list, and AnnotationsAdapter renders
 * that list. Deleting runs DeleteAnnotationTask, which removes the row at its adapter position and
 * tells the host activity. Tapping a row returns its section and segments to the caller and
 * finishes the activity. Both tasks are cancelled in onDestroyView.
 */
package app.library;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.AnnotationEntity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;

public class AnnotationsFragment extends Fragment {

    private Context context;

    private RecyclerView recyclerView;
    private TextView emptyMessage;
    private ProgressBar progressBar;

    private AnnotationsAdapter adapter;
    /**
     * Shared by the parser, the adapter and the delete task; indexes in it are the adapter
     * positions.
     */
    private ArrayList<AnnotationEntity> annotations = new ArrayList<>();

    /**
     * Read from the arguments in onActivityCreated and used to build the load URL.
     */
    private String bookId;

    /**
     * One task of each kind is kept so that a new request can cancel the previous one of the same
     * kind.
     */
    private LoadAnnotationsTask loadTask;
    private DeleteAnnotationTask deleteTask;

    private void loadAnnotations() {
        // Cancelling first keeps a single load in flight.
        if(loadTask != null) loadTask.cancel(true);
        loadTask = new LoadAnnotationsTask();
        loadTask.execute();
    }

    private void parseAnnotations(String data) throws JSONException {
        // getJSONArray throws when "data" is missing, and that JSONException propagates to the
        // caller.
        JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
        // An empty array leaves the current list unchanged.
        if(jsonArray != null && jsonArray.length() > 0) {
            // A non-empty list is cleared and reused rather than replaced, so the adapter keeps
            // reading the same object.
            if(annotations != null && annotations.size() > 0) annotations.clear();
            else annotations = new ArrayList<>();
            // Parses UTC timestamps with milliseconds and a literal Z; because the Z is only
            // matched as text, the time zone must be set to UTC or times would be read in the
            // device zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            for(int i = 0; i < jsonArray.length(); i++) {
                AnnotationEntity entity = new AnnotationEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every entity gets the same fixed color.
                entity.setColor("fee087");
                entity.setCreatedDate(AppUtils.timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), dateFormat));
                entity.setId(jsonObject.getString("_id"));
                entity.setSectionId(jsonObject.getString("documentId"));
                entity.setSegments(jsonObject.getJSONArray("segments").toString());
                entity.setSelectedText(jsonObject.getString("selected-text"));
                // An entry counts as a note only when it has a post-text key; otherwise it is a
                // highlight and keeps only the selected text.
                if(jsonObject.has("post-text")) {
                    entity.setIsNote(true);
                    entity.setPostText(jsonObject.getString("post-text"));
                } else {
                    entity.setIsNote(false);
                }
                annotations.add(entity);
            }
        }
    }

    private void deleteAnnotation(String id, int position) {
        if(deleteTask != null) deleteTask.cancel(true);
        deleteTask = new DeleteAnnotationTask(position);
        // Runs on the thread pool, so a delete does not queue behind a load, which uses the
        // default serial executor through execute().
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    /**
     * Result code 1 carries the section id as GO_TO_PAGE, and SEGMENTS is added only when the
     * string is non-empty.
     */
    public void openAnnotation(AnnotationEntity annotation) {
        Intent data = new Intent();
        data.putExtra("GO_TO_PAGE", annotation.getSectionId());
        if ((annotation.getSegments() != null) && (!annotation.getSegments().isEmpty())) {
            data.putExtra("SEGMENTS", annotation.getSegments());
        }
        getActivity().setResult(1, data);
        getActivity().finish();
    }

    /**
     * Called after a load or a delete; the message shows whenever the list is empty.
     */
    public void updateEmptyView() {
        if(annotations != null && annotations.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            bookId = arguments.getString("BOOK_ID_EXIST");
        }

        // A non-empty list means the fragment kept its data across a view rebuild, so the list is
        // shown without refetching.
        if(annotations.size() == 0) {
            loadAnnotations();
        } else progressBar.setVisibility(View.GONE);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.annotations_fragment, container, false);
        this.emptyMessage = rootView.findViewById(R.id.no_data_message);
        this.recyclerView = rootView.findViewById(R.id.annotations_recycler_view);
        this.progressBar = rootView.findViewById(R.id.annotation_progress_bar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnnotationsAdapter();
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so neither task touches views after they are
        // gone.
        if(loadTask != null) loadTask.cancel(true);
        if(deleteTask != null) deleteTask.cancel(true);
        super.onDestroyView();
    }

    /**
     * doInBackground returns "true", "no_data", "no_internet", "false" or the auth-mismatch text,
     * and onPostExecute branches on that string.
     */
    private class LoadAnnotationsTask extends AsyncTask<Void, Void, String> {
        String status="";
        @Override protected String doInBackground(Void... args) {
            String result = "false";
            if(AppUtils.isNetworkConnected(context)) {
                // This object is kept if the request throws, so the placeholder's body and status
                // then decide the outcome.
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params = new HashMap<>();
                params.put("limit", "200");
                params.put("skip", "0");
                try {
                    response = ApiClient.getApi("activities/books/" + bookId, params);
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                    status = "false";
                } catch (IOException exception) {
                    exception.printStackTrace();
                    status = "false";
                }
                // The auth check comes before the status check, so a matching body wins whatever
                // the status code.
                if(response.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return "Auth token do not match";
                }
                // Any other status code leaves result as "false".
                if (response.getStatusCode() == 200) {
                    try {
                        parseAnnotations(response.getBody());
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        status = "false";
                        return status;
                    }
                    // A parse failure has returned "false" above, so a partial list is never
                    // reported as "true".
                    if(annotations.size() > 0) {
                        result = "true";
                    } else result = "no_data";
                }
            } else result = "no_internet";
            status = result;
            return status;
        }

        @Override protected void onPostExecute(String status) {
            super.onPostExecute(status);
            progressBar.setVisibility(View.GONE);
            // An auth mismatch shows the login message and closes the activity.
            if(status.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(context);
                getActivity().finish();
            }else {
                if (status.equals("true")) {
                    adapter.notifyDataSetChanged();
                } else if (!status.equals("no_data")) {
                    if (status.equals("no_internet"))
                        Toast.makeText(context, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                updateEmptyView();
            }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class DeleteAnnotationTask extends AsyncTask<String, Void, String> {

        /**
         * Kept for the activity callback after a successful delete.
         */
        String annotationId;
        /**
         * The adapter position captured when the row was bound; it is the index removed from
         * annotations on success.
         */
        int position;

        public DeleteAnnotationTask(int position) {
            this.position = position;
        }

        @Override protected String doInBackground(String... args) {
            String response = "false";

            ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
            HashMap<String, String> params = new HashMap<>();

            annotationId = args[0];

            try {
                apiResponse = ApiClient.post("activities/" + args[0] + "/delete", params);
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            // Only a 200 status counts as deleted.
            if (apiResponse.getStatusCode() == 200) {
                response = "true";
            }

            return response;
        }

        @Override protected void onPostExecute(String status) {
            super.onPostExecute(status);
            progressBar.setVisibility(View.GONE);
            if(status.equalsIgnoreCase("true")) {
                // Deleting position 2 of 5 leaves 4 entries and shifts the later rows up;
                // notifyDataSetChanged rebinds them so their captured positions follow.
                annotations.remove(position);
                updateEmptyView();
                adapter.notifyDataSetChanged();
                ((AnnotationsActivity2) getActivity()).onAnnotationRemoved(annotationId);
                Toast.makeText(context, "Annotation removed.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class AnnotationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override public int getItemCount() {
            // Reads the shared list directly, so any change to the list needs a notify call before
            // it shows.
            return annotations.size();
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnnotationViewHolder viewHolder = (AnnotationViewHolder) holder;
            viewHolder.bind(annotations.get(position), position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.annotation_item_view, parent, false);
            return new AnnotationViewHolder(view);
        }
    }

    private class AnnotationViewHolder extends RecyclerView.ViewHolder {
        private TextView textView, dateView;
        private Button deleteButton;
        private ImageView icon;

        public AnnotationViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.annotation_icon);
            textView = itemView.findViewById(R.id.annotation_text);
            dateView = itemView.findViewById(R.id.annotation_date);
            deleteButton = itemView.findViewById(R.id.annotation_delete_btn);
        }

        public void bind(AnnotationEntity entity, int position) {

            // Notes show their post text and highlights show their selected text, each with its
            // own icon.
            if(entity.isNote()) {
                icon.setImageResource(R.drawable.ic_note_blue);
                textView.setText(entity.getPostText());
            } else {
                icon.setImageResource(R.drawable.ic_highlight_active);
                textView.setText(entity.getSelectedText());
            }

            dateView.setText(entity.getCreatedDate());
            // The listeners are replaced on every bind, so a recycled holder acts on the entity
            // and position it currently shows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    deleteAnnotation(entity.getId(), position);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openAnnotation(entity);
                }
            });
        }
    }

}

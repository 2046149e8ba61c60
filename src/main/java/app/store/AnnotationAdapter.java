/*
 * Shows a list of BookmarkEntity notes in a RecyclerView and forwards row taps to an
 * AnnotationListener. Each row shows the note text, the creation date and a delete button. Tapping
 * delete starts a RemoveAnnotationTask, which posts a delete request on a background pool thread
 * and shows a shared spinner dialog while it runs. On a 200 reply the task removes the row from
 * the list and tells the listener. Only the latest delete task is tracked, and starting a new one
 * cancels the previous one.
 */
package app.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.BookmarkEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;

public class AnnotationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every RemoveAnnotationTask. onPreExecute creates it once and reuses it, and
     * onPostExecute dismisses it and sets it back to null, so the next delete builds a fresh
     * dialog.
     */
    public ProgressDialog progressDialog;
    boolean deleting = false;
    /**
     * Held by reference, not copied. RemoveAnnotationTask removes entries from this same list on
     * success.
     */
    private ArrayList<BookmarkEntity> annotations;
    private Context context;
    private final AnnotationListener listener;
    private RemoveAnnotationTask deleteTask;

    public AnnotationAdapter(Context context, ArrayList<BookmarkEntity> annotations, AnnotationListener listener) {
        this.annotations = annotations;
        this.context = context;
        this.listener = listener;
    }

    private void deleteAnnotation(String annotationId, int position) {
        // Cancelling with interruption keeps the older task's onPostExecute from running, so only
        // the newest delete can remove a row or dismiss the dialog.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new RemoveAnnotationTask(position);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, annotationId);
    }

    @Override
    public int getItemCount() {
        return annotations.size();
    }

    /**
     * Null or empty input is ignored and the current rows stay, so an emptied list cannot be
     * pushed through this method.
     */
    public void setAnnotations(ArrayList<BookmarkEntity> annotations) {
        if (annotations != null && annotations.size() > 0) {
            this.annotations = annotations;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnnotationViewHolder vh = (AnnotationViewHolder) holder;
        final BookmarkEntity annotation = annotations.get(position);
        vh.text.setText(annotation.getNotes());
        vh.date.setText(annotation.getCreatedDate());

        // The position captured here is the row's index at bind time and becomes the index
        // RemoveAnnotationTask removes. The full notifyDataSetChanged after a removal rebinds
        // every row, so later taps carry updated indexes.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAnnotation(annotation.getId(), position);
            }
        });

        vh.bind(annotation, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.annotation_item_view, parent, false);
        return new AnnotationViewHolder(view);
    }

    private class AnnotationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView text, date;
        private Button deleteButton;

        public AnnotationViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.annotation_icon);
            text = view.findViewById(R.id.annotation_text);
            date = view.findViewById(R.id.annotation_date);
            deleteButton = view.findViewById(R.id.annotation_delete_btn);
        }

        /**
         * Sets only the whole-row click; the delete button gets its own listener in
         * onBindViewHolder.
         */
        public void bind(final BookmarkEntity annotation, final AnnotationListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAnnotationClicked(annotation);
                }
            });
        }
    }

    public interface AnnotationListener {
        void onAnnotationClicked(BookmarkEntity entity);

        void onItemRemoved();

        void onItemRemovedById(String id);
    }


    /**
     * Deletes one annotation in the background and reports the outcome as the string "true" or
     * "false".
     */
    private class RemoveAnnotationTask extends AsyncTask<String, Void, String> {

        String annotationId;
        int position;
        public RemoveAnnotationTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... id) {
            String result = "false";
            // Pre-filled so response is never null. If post throws, the status check below reads
            // this placeholder instead of a server reply.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> parameters = new HashMap<String, String>();

            annotationId = id[0];

            try {
                // The parameter map is sent empty and the id goes into the URL path; for example,
                // id "42" posts to activities/42/delete.
                response = ApiClient.post("activities/" + id[0] + "/delete", parameters);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                //activity has been removed so delete locally
                result = "true";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On success the entry at the captured position is removed first. The listener then
            // gets onItemRemoved, followed by onItemRemovedById with the id saved in
            // doInBackground, and the adapter redraws.
            if (result.equalsIgnoreCase("true")) {

                annotations.remove(position);
                listener.onItemRemoved();
                listener.onItemRemovedById(this.annotationId);
                notifyDataSetChanged();

                Toast.makeText(context, context.getString(R.string.bookmark_removed_msg), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reuses a dialog left by an earlier task rather than stacking a second one.
            if (progressDialog == null) {

                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.removing_bookmark_msg));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}

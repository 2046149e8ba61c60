/*
 * Shows a RecyclerView list of videos, each with title, subject, localized duration and a
 * Glide-loaded thumbnail, and reports taps to an OnVideoClickListener. onCreateViewHolder inflates
 * a row whose holder looks up its views once. onBindViewHolder passes the video at that position
 * and the adapter's listener to bind, which fills the row and attaches the click. setVideos swaps
 * the list and redraws, and a null list counts as empty.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BookEntity> videos;
    private final ApplicationLevel appLevel;
    private final RequestManager imageLoader;

    public interface OnVideoClickListener {
        void onVideoClick(BookEntity video);
    }

    /**
     * Given once at construction and passed into every bind; each tap hands it the bound
     * BookEntity.
     */
    private final OnVideoClickListener listener;

    public VideoListAdapter(Context context, ArrayList<BookEntity> videos, OnVideoClickListener listener) {
        this.videos = videos;
        this.listener = listener;
        this.appLevel = ApplicationLevel.getInstance();
        imageLoader = Glide.with(context);
    }

    public void setVideos(ArrayList<BookEntity> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is not called and videos.get is not
        // reached.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoViewHolder) holder).bind(videos.get(position), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_package_detail_page_video_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    /**
     * An inner class, so bind can use the adapter's appLevel and imageLoader.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, languageView, durationView;
        ImageView thumbnailView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.video_item_title);
            languageView = (TextView) itemView.findViewById(R.id.video_item_language);
            durationView = (TextView) itemView.findViewById(R.id.video_duration);
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_item_thumnail);
        }

        /**
         * The clicked view is ignored; only the bound item reaches the listener.
         */
        private static void dispatchClick(OnVideoClickListener listener, BookEntity item, View v) {
            listener.onVideoClick(item);
        }

        public void bind(BookEntity content, OnVideoClickListener listener) {
            titleView.setText(content.getTitle());
            // The language view shows the entity's subject.
            languageView.setText(content.getSubject());
            // The duration is turned into text and filled into the localized minutes template,
            // looked up by resource id with its key name.
            durationView.setText(appLevel.getFormattedString(R.string.time_in_minutes, "time_in_minutes", String.valueOf(content.getVideoDuration())));
            imageLoader.load(content.getThumbnailUrl()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(thumbnailView);
            // The click is reattached on every bind and captures this content, so a recycled row
            // reports the video it now shows.
            itemView.setOnClickListener(v -> dispatchClick(listener, content, v));
        }
    }
}

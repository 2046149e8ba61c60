/*
 * Lists blog entries with a title and date, plus either a description with an optional cover image
 * or a members-only label. Each row decides whether it is a circle article by matching the app
 * locale against the item's circle list, unless the user has full access. That flag chooses which
 * views are shown and is also passed to the click listener. Cover images take their aspect ratio
 * from the item's width and height through one ConstraintSet shared by all rows. setItems swaps
 * the whole list and redraws every row.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class BlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RSSItem> items;
    private final OnBlogClickListener listener;
    private final RequestManager imageLoader;
    /**
     * One instance is reused by every holder. This works because each bind clones the row's
     * container constraints into it before changing anything.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Read once when the adapter is built, so a later change to the app's domain name does not
     * reach an adapter that already exists.
     */
    private final String host;

    public interface OnBlogClickListener {
        /**
         * hasPremiumContent receives the circle-article flag that bind computes.
         */
        void onBlogClick(RSSItem item, boolean hasPremiumContent);
    }

    /**
     * Replaces the list reference and redraws all rows; no per-item change events are sent.
     */
    public void setItems(ArrayList<RSSItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class BlogViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout container;
        TextView descriptionText, titleText, pubDateText, membersText;
        ImageView thumbnailView;

        public BlogViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.parent_container);
            descriptionText = view.findViewById(R.id.news_description);
            membersText = view.findViewById(R.id.members);
            titleText = view.findViewById(R.id.news_title);
            pubDateText  = view.findViewById(R.id.pub_date);
            thumbnailView = view.findViewById(R.id.thumbnail);

        }

        private void onItemClick(RSSItem item, boolean isCircleArticle, View v) {
            listener.onBlogClick(item, isCircleArticle);
        }

        public void bind(RSSItem item) {
            // The loop runs over every entry, and the flag ends true if any entry equals the
            // locale. For example, with entries "en" and "fr" and locale "fr", the flag ends true.
            boolean isCircleArticle = false;
            for(String str: item.getCircleArticles()) {
                if (str.equals(ApplicationLevel.getInstance().getLocale())) {
                    isCircleArticle = true;
                }
            }

            // Full access clears the flag, so these users see every article as ordinary content
            // and the listener receives false.
            if (ApplicationLevel.getInstance().getPrefs().hasFullAccess()) {
                isCircleArticle = false;
            }

            if (isCircleArticle) {
                membersText.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.GONE);
                // The thumbnail visibility set in this block is provisional; the cover check below
                // sets it again.
                thumbnailView.setVisibility(View.GONE);
            } else {
                membersText.setVisibility(View.GONE);
                descriptionText.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
            }

            descriptionText.setText(item.getDescription());
            titleText.setText(item.getTitle());
            pubDateText.setText(item.getPubdate());

            // This runs after the circle check, so cover items show the thumbnail unless they
            // are circle articles. The ratio string is "width:height"; for example, 1200 by 630 gives
            // "1200:630".
            if(item.isCover() && !isCircleArticle) {
                // Cloning first copies the row's current constraints, so only the ratio changes.
                // Without this, a recycled row would keep the ratio of the item it showed before.
                constraintSet.clone(container);
                constraintSet.setDimensionRatio(thumbnailView.getId(), String.format("%d:%d", item.getImgWidth(), item.getImgHeight()));
                constraintSet.applyTo(container);

                // The cover URL is built from the host and the item id; for example, id 42 gives a
                // path ending in /blog/42/cover.
                String imageUrl = "https://" + host + "/blog/" + item.getId() + "/cover";


                imageLoader.load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .override(Integer.MIN_VALUE)
                        .into(thumbnailView);

                thumbnailView.setVisibility(View.VISIBLE);
            } else {
                // Items without a cover, and circle articles, show no thumbnail, whatever
                // visibility was set above.
                thumbnailView.setVisibility(View.GONE);
            }

            // The lambda needs an effectively final copy, because isCircleArticle is reassigned
            // above.
            boolean finalIsCircleArticle = isCircleArticle;
            itemView.setOnClickListener((v) -> onItemClick(item, finalIsCircleArticle, v));
        }

    }

    public BlogAdapter(Context context, ArrayList<RSSItem> items,
                       OnBlogClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.imageLoader = Glide.with(context);
        host = ApplicationLevel.getInstance().getDomainName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_item_list_row, parent, false);

        return new BlogViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlogViewHolder blogViewHolder = (BlogViewHolder) holder;
        RSSItem item = items.get(position);
        blogViewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the position, so a row's id follows its place in the list rather than the item it
     * shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

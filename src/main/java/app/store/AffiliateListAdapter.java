package app.store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.reader.entities.AffiliateLinksEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;

/**
 * The user's affiliate links (or codes): title, link or code, and copy/share actions. The list is
 * paged by 12: while the last page came back full, a loading row follows the items, and binding it
 * asks the listener for the next page once (isLoading stays set until the page arrives).
 */
public class AffiliateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int PAGE_SIZE = 12;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /** Set while a next page is being fetched; the fragment clears it when the request ends. */
    public static boolean isLoading = false;

    public interface AffiliateItemListener {
        void copyToClipboard(String code);

        void shareLink(String link);

        void loadItems(boolean loadMore);

        /** Offset of the last page requested. */
        int getSkipCount();
    }

    private final Activity activity;
    private final ArrayList<AffiliateLinksEntity> items;
    private final AffiliateItemListener listener;
    private final boolean isLink;

    public AffiliateListAdapter(Activity activity, ArrayList<AffiliateLinksEntity> items, AffiliateItemListener listener, boolean isLink) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.isLink = isLink;
    }

    /** The fragment adds pages to the shared list, then calls this. */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    private boolean hasMorePages() {
        return !items.isEmpty() && items.size() >= listener.getSkipCount() + PAGE_SIZE;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasMorePages() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_loading_footer, parent, false)) { };
        }
        return new ItemHolder(inflater.inflate(R.layout.affiliate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            if (!isLoading) {
                isLoading = true;
                listener.loadItems(true);
            }
            return;
        }
        ItemHolder row = (ItemHolder) holder;
        AffiliateLinksEntity entity = items.get(position);
        row.title.setText(entity.getTitle());
        row.link.setText(entity.getLink());
        // Codes are copied; links can also be shared.
        row.share.setVisibility(isLink ? View.VISIBLE : View.GONE);
        row.copy.setOnClickListener(v -> listener.copyToClipboard(entity.getLink()));
        row.share.setOnClickListener(v -> listener.shareLink(entity.getLink()));
        Glide.with(activity).load(entity.getThumbnailUrl()).error(R.drawable.bg_course_cover)
                .transition(DrawableTransitionOptions.withCrossFade()).into(row.thumbnail);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView link;
        final View copy;
        final View share;

        ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.affiliate_thumbnail);
            title = itemView.findViewById(R.id.affiliate_title);
            link = itemView.findViewById(R.id.affiliate_link);
            copy = itemView.findViewById(R.id.affiliate_copy);
            share = itemView.findViewById(R.id.affiliate_share);
        }
    }
}

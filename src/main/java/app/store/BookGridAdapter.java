/*
 * Fills a grid of book or course tiles with a title, a publisher and a thumbnail loaded through
 * Glide. The type given to the constructor sets the thumbnail width for every tile: courses get a
 * wider box than any other type, and all tiles share one height. updateEntities swaps the list and
 * rebinds all tiles.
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
import com.gdclive.courses.R;
import com.galridex.reader.entities.BookEntity;

import utils.AppUtils;

import java.util.ArrayList;

public class BookGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * One Glide request manager, built from the constructor's context and reused for each tile's
     * image load.
     */
    private com.bumptech.glide.RequestManager imageManager;

    /**
     * Compared against "courses" ignoring case to choose the thumbnail width.
     */
    private String type;

    private ArrayList<BookEntity> entities;

    private class BookViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnailView;
        TextView titleView;
        TextView publisherView;

        public BookViewHolder(View view){
            super(view);
            publisherView = (TextView) view.findViewById(R.id.bs_package_item_publisher);
            titleView = (TextView) view.findViewById(R.id.bs_package_item_title);
            thumbnailView = (ImageView) view.findViewById(R.id.bs_package_item_thumnail);
        }

    }

    public BookGridAdapter(Context context, ArrayList<BookEntity> entities, String type){
        this.entities = entities;
        this.type = type;
        this.context = context;
        imageManager = Glide.with(this.context);
    }

    public void updateEntities(ArrayList<BookEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.entities != null ? this.entities.size() : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookViewHolder view= (BookViewHolder) viewHolder;

        view.publisherView.setText(entities.get(position).getPublisher());
        view.titleView.setText(entities.get(position).getTitle());

        // Course thumbnails are wider than book covers
        if(type.equalsIgnoreCase("courses")){
            // Sizes are given in dp and converted to pixels for this device. Courses get 105 by 70
            // dp and every other type gets 50 by 70 dp.
            view.thumbnailView.getLayoutParams().width = AppUtils.dpToPx(context, 105);
        } else{
            view.thumbnailView.getLayoutParams().width = AppUtils.dpToPx(context, 50);
        }

        view.thumbnailView.getLayoutParams().height = AppUtils.dpToPx(context, 70);

        String imageUrl = entities.get(position).getThumbnailUrl();



        // Glide replaces any earlier request on the same ImageView, so a recycled tile does not
        // keep loading the cover of its previous position. The cross-fade animates the new image
        // in.
        imageManager.load(imageUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(view.thumbnailView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.gdclive.courses.R.layout.bookstore_package_detail_page_gridview_item, parent, false);
        BookViewHolder pvh = new BookViewHolder(v);
        return pvh;
    }
}

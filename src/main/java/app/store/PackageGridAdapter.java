/*
 * Shows assessment packages as a grid of tiles with a title, a publisher and a Glide-loaded
 * thumbnail, reusing the bookstore tile layout. Unlike the book grid, thumbnail size comes from
 * the layout alone. updateEntities replaces the list wholesale and rebinds all tiles.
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
import com.galridex.reader.entities.AssessmentEntity;

import java.util.ArrayList;

public class PackageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Created once from the constructor's context and reused for every tile's load.
     */
    private com.bumptech.glide.RequestManager imageManager;

    private ArrayList<AssessmentEntity> entities;

    private class PackageViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnailView;
        TextView titleView;
        TextView publisherView;

        public PackageViewHolder(View view){
            super(view);
            publisherView = (TextView) view.findViewById(R.id.bs_package_item_publisher);
            titleView = (TextView) view.findViewById(R.id.bs_package_item_title);
            thumbnailView = (ImageView) view.findViewById(R.id.bs_package_item_thumnail);
        }

    }

    public PackageGridAdapter(Context context, ArrayList<AssessmentEntity> entities){
        this.entities = entities;
        this.context = context;
        imageManager = Glide.with(this.context);
    }

    public void updateEntities(ArrayList<AssessmentEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        // With a null list the count is 0.
        return this.entities != null ? this.entities.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes PackageViewHolder instances.
        PackageViewHolder view= (PackageViewHolder) viewHolder;

        view.publisherView.setText(entities.get(position).getPublisher());
        view.titleView.setText(entities.get(position).getTitle());

        String imageUrl = entities.get(position).getThumbnailUrl();
        // Loading into the same ImageView replaces any request left over from the tile's previous
        // position, and the cross-fade animates the new image in.
        imageManager.load(imageUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(view.thumbnailView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.gdclive.courses.R.layout.bookstore_package_detail_page_gridview_item, parent, false);
        PackageGridAdapter.PackageViewHolder pvh = new PackageGridAdapter.PackageViewHolder(v);
        return pvh;
    }
}

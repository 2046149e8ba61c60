package app.store;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.UserSession;
import app.library.StoreItemsFragment;

import com.galridex.reader.entities.BookEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;

/**
 * Store items of one type (search results, a prepared list) as course rows. Pages of 12 are added
 * by setItems; while the last page was full a loading row ends the list, and binding it starts the
 * fragment's next LoadItemsTask once (loading stays set until the fragment clears it).
 */
public class StoreItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /** Set while a next page is being fetched; the fragment clears it when the request ends. */
    public static boolean loading = false;

    public interface OnItemClickListener {
        void onItemClick(BookEntity item);
    }

    private final Activity activity;
    private final ArrayList<BookEntity> items;
    private final OnItemClickListener listener;
    private final StoreItemsFragment fragment;
    private final String currencySymbol;

    public StoreItemsAdapter(Activity activity, ArrayList<BookEntity> items, OnItemClickListener listener, StoreItemsFragment fragment) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.fragment = fragment;
        String symbol = UserSession.getInstance(activity).getCurrencySymbol();
        this.currencySymbol = symbol == null || symbol.isEmpty() ? activity.getString(R.string.currency_symbol) : symbol;
    }

    /** Adds a loaded page. */
    public void setItems(ArrayList<BookEntity> page) {
        items.addAll(page);
        notifyDataSetChanged();
    }

    private boolean hasMorePages() {
        return !items.isEmpty() && items.size() >= fragment.getSkip() + CourseAdapter.PAGE_SIZE;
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
        return new CourseAdapter.CourseHolder(inflater.inflate(R.layout.store_course_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CourseAdapter.CourseHolder)) {
            if (!loading) {
                loading = true;
                fragment.loadTask = fragment.new LoadItemsTask();
                fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
            return;
        }
        BookEntity item = items.get(position);
        CourseAdapter.bindCourse(activity, (CourseAdapter.CourseHolder) holder, item, currencySymbol);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }
}

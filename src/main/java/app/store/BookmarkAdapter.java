/*
 * Binds BookmarkEntity items to rows showing the title, notes, formatted page number, date and a
 * Glide-loaded thumbnail. Opening a bookmark and requesting its deletion are both passed to a
 * BookmarkListener. Deletion is not done here: the row's drop-down opens a popup menu whose click
 * only calls onBookmarkDelete. When the last row is bound, the adapter may ask the listener to
 * start loading more, guarded by a static flag shared by all instances.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one flag covers every BookmarkAdapter. Once loadMoreIfNeeded sets it, nothing in
     * this class sets it back to false, so further load requests depend on outside code clearing
     * it.
     */
    public static boolean hasRequestedMore = false;

    private final BookmarkListener listener;
    private ArrayList<BookmarkEntity> bookmarks;
    private Context context;
    private ApplicationLevel appLevel;
    /**
     * Created once from the constructor's context and reused for every thumbnail load.
     */
    private RequestManager glide;

    public BookmarkAdapter(Context context, ArrayList<BookmarkEntity> bookmarks, BookmarkListener listener) {
        this.context = context;
        this.listener = listener;

        this.bookmarks = bookmarks;
        this.appLevel = ApplicationLevel.getInstance();
        this.glide = Glide.with(context);
    }

    private boolean isLastItem(int position) {
        return bookmarks.size() - 1 == position;
    }

    /**
     * Asks the listener to load more once the list holds at least twelve items beyond its loaded count.
     */
    private void loadMoreIfNeeded() {
        final int loadedCount = listener.getLoadedCount();

        // Worked case: with loadedCount 24, a list of 30 items returns here, while a list of 36 or
        // more sets the flag and calls setLoading(true).
        if (bookmarks.size() < (loadedCount + 12)) {
            return;
        }

        hasRequestedMore = true;
        listener.setLoading(true);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookmarkViewHolder) holder).bind(bookmarks.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_bookmark_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private TextView title, notes, date, pageNumber;
        private ImageView thumbnail;
        private ImageView dropDownIcon;

        public BookmarkViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.course_item_title);
            notes = (TextView) view.findViewById(R.id.note);
            date = (TextView) view.findViewById(R.id.note_date);
            pageNumber = (TextView) view.findViewById(R.id.page_number);
            thumbnail = (ImageView) view.findViewById(R.id.course_item_thumnail);
            dropDownIcon = view.findViewById(R.id.drop_down_icon);
        }

        private void showMenu(BookmarkEntity entity, View view) {
            // Popup menu
            PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.delete_bookmark_menu, popup.getMenu());

            // menu item click listener
            popup.setOnMenuItemClickListener(item -> onDeleteClicked(entity, item));
            popup.show();
        }

        /**
         * Does not inspect the menu item, so any choice calls onBookmarkDelete, and it always
         * returns false.
         */
        private boolean onDeleteClicked(BookmarkEntity entity, MenuItem menuItem) {
            listener.onBookmarkDelete(entity);
            return false;
        }

        private void onItemClicked(BookmarkEntity entity, View view) {
            listener.onBookmarkOpened(entity);
        }

        public void bind(BookmarkEntity bookmark, int position) {

            // Only the final row triggers the check, and only while no request is marked pending.
            if (isLastItem(position) && !hasRequestedMore) {
                loadMoreIfNeeded();
            }

            title.setText(bookmark.getItemTitle());
            notes.setText(bookmark.getNotes());
            pageNumber.setText(appLevel.getFormattedString(R.string.bookmarked_page,"bookmarked_page",bookmark.getPageNumber()));
            date.setText(bookmark.getCreatedDate());
            // A failed thumbnail load falls back to the bg_course_cover drawable, and a successful
            // load fades in.
            glide.load(bookmark.getThumbnailUrl()).error(R.drawable.bg_course_cover).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail);

            // Listeners are reset on every bind because the holder is recycled for other bookmarks
            // and must not keep the previous bookmark.
            dropDownIcon.setOnClickListener(addr -> showMenu(bookmark, addr));

            itemView.setOnClickListener(v -> onItemClicked(bookmark, v));
        }
    }

    public interface BookmarkListener {
        void onBookmarkOpened(BookmarkEntity bookmark);

        void onBookmarkDelete(BookmarkEntity bookmark);

        int getLoadedCount();

        void setLoading(boolean loading);
    }
}

package app.store;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.reader.entities.BookEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;

/**
 * Store course grid: cover, title, author and price (the MRP struck through when it differs). Pages
 * of 12 come from the listener: a page loaded at skip 0 replaces the list, later pages are added;
 * while the last page was full a loading row ends the list and binding it asks for the next page
 * once (needsReset stays set until the page arrives).
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int PAGE_SIZE = 12;
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_LOADING = 1;

    /** Set while a next page is being fetched; the fragment clears it when the request ends. */
    public static boolean needsReset = false;

    public interface CourseClickListener {
        void onCourseClick(BookEntity entity);

        /** Offset of the last page requested. */
        int getSkip();

        void loadCourses(boolean loadMore);
    }

    private final Activity activity;
    private final ArrayList<BookEntity> courses;
    private final String currencySymbol;
    private final boolean horizontal;
    private final CourseClickListener listener;

    public CourseAdapter(Activity activity, ArrayList<BookEntity> courses, String currencySymbol, boolean horizontal, CourseClickListener listener) {
        this.activity = activity;
        this.courses = courses;
        this.currencySymbol = currencySymbol;
        this.horizontal = horizontal;
        this.listener = listener;
    }

    /** Shows a loaded page: the first page (skip 0) replaces the list, later ones are appended. */
    public void setItems(ArrayList<BookEntity> page) {
        if (listener.getSkip() == 0) {
            courses.clear();
        }
        courses.addAll(page);
        notifyDataSetChanged();
    }

    private boolean hasMorePages() {
        return !courses.isEmpty() && courses.size() >= listener.getSkip() + PAGE_SIZE;
    }

    @Override
    public int getItemCount() {
        return courses.size() + (hasMorePages() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < courses.size() ? TYPE_COURSE : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_loading_footer, parent, false)) { };
        }
        View row = inflater.inflate(R.layout.store_course_grid_item, parent, false);
        if (horizontal) {
            row.getLayoutParams().width = Math.round(160 * activity.getResources().getDisplayMetrics().density);
        }
        return new CourseHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CourseHolder)) {
            if (!needsReset) {
                needsReset = true;
                listener.loadCourses(true);
            }
            return;
        }
        BookEntity course = courses.get(position);
        CourseHolder row = (CourseHolder) holder;
        bindCourse(activity, row, course, currencySymbol);
        row.itemView.setOnClickListener(v -> listener.onCourseClick(course));
    }

    /** Fills a course row; shared with StoreItemsAdapter. */
    static void bindCourse(Activity activity, CourseHolder row, BookEntity course, String currencySymbol) {
        row.title.setText(course.getTitle());
        row.author.setText(course.getAuthor());
        String price = course.getPrice();
        if (price == null || price.isEmpty() || price.equals("0")) {
            row.price.setText(activity.getString(R.string.free));
            row.mrp.setVisibility(View.GONE);
        } else {
            row.price.setText(currencySymbol + price);
            String mrp = course.getMrp();
            boolean discounted = mrp != null && !mrp.isEmpty() && !mrp.equals(price);
            row.mrp.setVisibility(discounted ? View.VISIBLE : View.GONE);
            row.mrp.setText(discounted ? currencySymbol + mrp : "");
            row.mrp.setPaintFlags(row.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        Glide.with(activity).load(course.getThumbnailUrl()).error(R.drawable.bg_course_cover)
                .transition(DrawableTransitionOptions.withCrossFade()).into(row.thumbnail);
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView author;
        final TextView price;
        final TextView mrp;

        CourseHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.course_thumbnail);
            title = itemView.findViewById(R.id.course_title);
            author = itemView.findViewById(R.id.course_author);
            price = itemView.findViewById(R.id.course_price);
            mrp = itemView.findViewById(R.id.course_mrp);
        }
    }
}

/*
 * Shows StoreCategoryEntity titles as tappable rows and passes the tapped entity back through
 * CategoryClickListener. The caller supplies both the list and the listener, and the adapter only
 * reads the list.
 */
package app.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.StoreCategoryEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/** Category rows (blog categories, store sub-categories); a tap reports the category. */
public class BlogCategoriesAdapter extends RecyclerView.Adapter<BlogCategoriesAdapter.CategoryHolder> {

    public interface CategoryClickListener {
        void onCategoryClicked(StoreCategoryEntity category);
    }

    private final List<StoreCategoryEntity> categories;
    private final CategoryClickListener listener;

    public BlogCategoriesAdapter(List<StoreCategoryEntity> categories, CategoryClickListener listener) {
        // Null is treated as no categories. A non-null list is kept by reference rather than
        // copied.
        this.categories = categories != null ? categories : new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no Context of its own.
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        StoreCategoryEntity category = categories.get(position);
        holder.title.setText(category.getTitle());
        // The lambda captures the entity bound at this position. A recycled holder gets a new
        // listener on each bind, so a tap always reports the category the row currently shows.
        holder.itemView.setOnClickListener(v -> listener.onCategoryClicked(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;

        CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
        }
    }
}

/*
 * Keeps its own copy of the assessment subjects, fills each row with the subject name and three
 * counts, and forwards taps to CategoryListener.openCategory. The copy's contents change only in
 * the constructor and in updateCategories, which swaps in a new set and redraws every row.
 */
package app.store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentCategoryEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/** Assessment subjects with their counts; a tap opens the subject's chapters. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public interface CategoryListener {
        void openCategory(AssessmentCategoryEntity entity);
    }

    private final Activity activity;
    /**
     * This is an adapter-owned copy. Elements are copied in, so later edits to the caller's list
     * do not reach the rows until updateCategories is called with it.
     */
    private final List<AssessmentCategoryEntity> categories = new ArrayList<>();
    private final CategoryListener listener;

    public CategoryAdapter(Activity activity, List<AssessmentCategoryEntity> categories, CategoryListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    /** Replaces the shown subjects. */
    public void updateCategories(List<AssessmentCategoryEntity> categories) {
        // Clearing first and skipping null means updateCategories(null) leaves an empty list. A
        // full notifyDataSetChanged follows because the size and every position may have changed.
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.assessment_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        AssessmentCategoryEntity entity = categories.get(position);
        holder.title.setText(entity.getSubjectName());
        holder.assessments.setText(entity.getAssessmentCount());
        holder.goals.setText(entity.getGoalsCount());
        holder.completed.setText(entity.getCompletedCount());
        // The lambda captures this position's entity, so a tap opens the subject most recently
        // bound to this holder.
        holder.itemView.setOnClickListener(v -> listener.openCategory(entity));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView assessments;
        final TextView goals;
        final TextView completed;

        CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            assessments = itemView.findViewById(R.id.category_assessment_count);
            goals = itemView.findViewById(R.id.category_goals_count);
            completed = itemView.findViewById(R.id.category_completed_count);
        }
    }
}

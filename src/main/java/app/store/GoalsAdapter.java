/*
 * Shows one row per goal of an assessment attempt, in list order. The adapter holds the list it is
 * given, so the row count follows that list's current size. onCreateViewHolder inflates a row,
 * GoalHolder finds its three text views once, and onBindViewHolder fills them from the goal at
 * that position.
 */
package app.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.gdclive.courses.R;

import java.util.List;

/** Goal report of an assessment attempt: per goal, marks and correct/incorrect/skipped counts. */
public class GoalsAdapter extends RecyclerView.Adapter<GoalsAdapter.GoalHolder> {
    /**
     * Held by reference, not copied, so a caller that changes this list must also notify the
     * adapter before the next layout pass.
     */
    private final List<AssessmentGoalsEntity> goals;

    public GoalsAdapter(List<AssessmentGoalsEntity> goals) {
        this.goals = goals;
    }

    @Override
    public GoalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GoalHolder holder, int position) {
        AssessmentGoalsEntity goal = goals.get(position);
        holder.title.setText(goal.getGoalTitle());
        // The two numbers fill the marks string in the order obtained, then total, so the
        // resource's placeholders must take them in that order; a goal with 7 of 10 marks passes 7
        // and then 10.
        holder.marks.setText(holder.itemView.getContext().getString(R.string.adapters_goal_marks, goal.getMarksObtained(), goal.getTotalMarks()));
        holder.counts.setText(holder.itemView.getContext().getString(R.string.adapters_goal_counts,
                goal.getCorrectQuestions(), goal.getIncorrectQuestions(), goal.getSkipped()));
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    static class GoalHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView marks;
        final TextView counts;

        GoalHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.goal_title);
            marks = itemView.findViewById(R.id.goal_marks);
            counts = itemView.findViewById(R.id.goal_counts);
        }
    }
}

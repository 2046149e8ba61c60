/*
 * Lists upcoming assessments, one row each, and hands a row's assessment to the listener when its
 * start button is tapped. The adapter keeps its own list, copied from the constructor argument and
 * replaced in full by updateAssessments. A null list in either place leaves it empty. Rows are
 * inflated with the activity's inflater, and UpcomingHolder finds their views once.
 */
package app.store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/** Upcoming assessments with subject, start time and length; the start button begins one. */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.UpcomingHolder> {

    public interface UpcomingListener {
        void startAssessment(AssessmentEntity entity);
    }

    private final Activity activity;
    /**
     * A private copy, so changes to the caller's list do not show until updateAssessments is
     * called with it.
     */
    private final List<AssessmentEntity> assessments = new ArrayList<>();
    private final UpcomingListener listener;

    public UpcomingAdapter(Activity activity, List<AssessmentEntity> assessments, UpcomingListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (assessments != null) {
            this.assessments.addAll(assessments);
        }
    }

    /** Replaces the shown assessments. */
    public void updateAssessments(List<AssessmentEntity> assessments) {
        // Clearing before adding makes this a full replacement, not an append.
        // notifyDataSetChanged then rebinds every row.
        this.assessments.clear();
        if (assessments != null) {
            this.assessments.addAll(assessments);
        }
        notifyDataSetChanged();
    }

    @Override
    public UpcomingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UpcomingHolder(LayoutInflater.from(activity).inflate(R.layout.upcoming_assessment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UpcomingHolder holder, int position) {
        AssessmentEntity entity = assessments.get(position);
        holder.title.setText(entity.getTitle());
        holder.subject.setText(entity.getSubject());
        holder.startTime.setText(entity.getStartTime());
        holder.totalTime.setText(entity.getTotalTime());
        // The lambda captures the assessment bound at this position. Rebinding a recycled row
        // replaces the click listener, so a tap starts the row's current assessment.
        holder.start.setOnClickListener(v -> listener.startAssessment(entity));
    }

    @Override
    public int getItemCount() {
        return assessments.size();
    }

    static class UpcomingHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subject;
        final TextView startTime;
        final TextView totalTime;
        final View start;

        UpcomingHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.upcoming_title);
            subject = itemView.findViewById(R.id.upcoming_subject);
            startTime = itemView.findViewById(R.id.upcoming_start_time);
            totalTime = itemView.findViewById(R.id.upcoming_total_time);
            start = itemView.findViewById(R.id.upcoming_start_button);
        }
    }
}

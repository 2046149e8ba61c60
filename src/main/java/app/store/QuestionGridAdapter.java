/*
 * Draws one grid cell per question and colours it by status. The adapter keeps its own copy of the
 * questions, filled at construction and replaced by updateQuestions, which redraws every cell.
 * onBindViewHolder sets the number, picks both colours from the status and wires a tap to the
 * listener.
 */
package app.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Question numbers of an assessment in a grid. "answered" cells are green and "skipped" cells red,
 * both with the light text colour; unvisited cells keep the normal text colour on no fill. A tap
 * reports the question's position.
 */
public class QuestionGridAdapter extends RecyclerView.Adapter<QuestionGridAdapter.CellHolder> {
    static final int ANSWERED_COLOR = 0xFF4CAF50;
    static final int SKIPPED_COLOR = 0xFFF44336;

    public interface QuestionGridListener {
        void onQuestionSelected(int position);
    }

    /**
     * A private copy, so later changes to the caller's list show only after updateQuestions.
     */
    private final List<ReviseQuestionsEntity> questions = new ArrayList<>();
    private final QuestionGridListener listener;
    private final int normalColor;
    private final int lightColor;

    public QuestionGridAdapter(List<ReviseQuestionsEntity> questions, QuestionGridListener listener, int normalColor, int lightColor) {
        this.listener = listener;
        this.normalColor = normalColor;
        this.lightColor = lightColor;
        this.questions.addAll(questions);
    }

    /** Shows the given questions' current statuses. */
    public void updateQuestions(List<ReviseQuestionsEntity> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_grid_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        ReviseQuestionsEntity question = questions.get(position);
        // Converted to text so setText shows the number itself, because an int passed directly
        // would be read as a string resource id.
        holder.number.setText(String.valueOf(question.getQuestionNo()));
        String status = question.getQuestionStatus() == null ? "" : question.getQuestionStatus();
        // Matching is exact and case-sensitive, so a null, empty or unknown status such as
        // "Answered" takes the default branch.
        switch (status) {
            case "answered":
                holder.number.setBackgroundColor(ANSWERED_COLOR);
                holder.number.setTextColor(lightColor);
                break;
            case "skipped":
                holder.number.setBackgroundColor(SKIPPED_COLOR);
                holder.number.setTextColor(lightColor);
                break;
            // Every branch sets both colours, because a recycled cell would otherwise keep the
            // fill and text colour of the question it showed before.
            default:
                holder.number.setBackgroundColor(0);
                holder.number.setTextColor(normalColor);
        }
        // The position is read at tap time rather than captured at bind time, so the listener gets
        // the cell's current place even after earlier items have moved.
        holder.itemView.setOnClickListener(v -> listener.onQuestionSelected(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final TextView number;

        CellHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.question_number);
        }
    }
}

/*
 * Fills a RecyclerView grid with one cell per assessment goal, each showing the goal title, a
 * circular progress view and a remark. onCreateViewHolder inflates the cell, and GoalViewHolder
 * looks up its views once. onBindViewHolder hands the goal at that position to bind. bind turns
 * the goal's completion percentage string into one of three scored bands, or an un-attempted state
 * when the string is "nan". setGoals replaces the list and redraws every cell.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CircleProgressView;
import com.galridex.reader.entities.AssessmentGoalsEntity;

import java.util.ArrayList;

public class GoalsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount and onBindViewHolder; setGoals swaps it.
     */
    ArrayList<AssessmentGoalsEntity> goals;
    /**
     * Used by bind to look up the remark strings.
     */
    private Context context;

    public GoalsGridAdapter(Context context, ArrayList<AssessmentGoalsEntity> goals) {
        this.goals = goals;
        this.context = context;
    }

    public void setGoals(ArrayList<AssessmentGoalsEntity> goals) {
        this.goals = goals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoalViewHolder) holder).bind(goals.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goals_gridview_collumn_item, parent, false);
        return new GoalViewHolder(itemView);
    }

    /**
     * A non-static inner class, so bind can read the adapter's context.
     */
    private class GoalViewHolder extends RecyclerView.ViewHolder {

        TextView goalTitleView, remarkView;
        CircleProgressView progressView;

        public GoalViewHolder(View itemView) {
            super(itemView);
            progressView = (CircleProgressView) itemView.findViewById(R.id.circleView);
            goalTitleView = (TextView) itemView.findViewById(R.id.asmt_goals_textview);
            remarkView = (TextView) itemView.findViewById(R.id.asmt_remark_textview);
        }

        public void bind(AssessmentGoalsEntity goal, int position) {

            goalTitleView.setText(goal.getGoalTitle());

            // The literal "nan" marks a goal with no score; any other value must parse as a
            // number, or parseDouble throws NumberFormatException.
            if (!goal.getCompletePercentage().equals("nan")) {

                // Rounded to the nearest whole percent: "65.5" becomes 66 and lands in the top
                // band, while "34.4" becomes 34 and lands in the lowest.
                int goalPercentage = (int) Math.round(Double.parseDouble(goal.getCompletePercentage()));
                progressView.setMaxValue(100);
                progressView.setValue(0);
                // Bands are 66 and above, 35 to 65, and below 35. Each band sets bar, rim, unit
                // and remark colors, starts the animated value from the rounded percentage, and
                // calls setupPaints after the colors and text.
                if (goalPercentage >= 66) {
                    progressView.setBarColor(0xFF009688);
                    progressView.setRimColor(0xAA83D0C9);
                    progressView.setUnitColor(0xFF009688);
                    progressView.setValueAnimated(goalPercentage);
                    progressView.setText(goalPercentage + "%");
                    progressView.setupPaints();
                    // Every branch sets the remark color as well as its text, because a recycled
                    // cell still carries the color of the goal it last showed.
                    remarkView.setTextColor(0xFF009688);
                    remarkView.setText(context.getResources().getString(R.string.remark_outstanding));

                } else if (goalPercentage >= 35) {
                    progressView.setBarColor(0xFFFFCF75);
                    progressView.setRimColor(0xAAFFEA96);
                    progressView.setUnitColor(0xFFFFCF75);
                    progressView.setValueAnimated(goalPercentage);
                    progressView.setText(goalPercentage + "%");
                    progressView.setupPaints();
                    remarkView.setTextColor(0xFFFFCF75);
                    remarkView.setText(context.getResources().getString(R.string.remark_good_performance));

                } else {
                    progressView.setBarColor(0xFFFA5C6C);
                    progressView.setRimColor(0xAAFF99A7);
                    progressView.setUnitColor(0xFFFA5C6C);
                    progressView.setValueAnimated(goalPercentage);
                    progressView.setText(goalPercentage + "%");
                    progressView.setupPaints();
                    remarkView.setTextColor(0xFFFA5C6C);
                    remarkView.setText(context.getResources().getString(R.string.remark_bad_performance));
                }

            } else {
                // Un-attempted goals show 0% with bar and rim in one shared color and no animated
                // value. The remark text comes from getLocalizedString with its key name, and its
                // color from the normal text color resource.
                progressView.setMaxValue(100);
                progressView.setBarColor(0xFFD6D6D6);
                progressView.setRimColor(0xFFD6D6D6);
                progressView.setText(0 + "%");
                progressView.setValue(0);
                remarkView.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.remark_un_attempted, "remark_un_attempted"));
                remarkView.setTextColor(context.getResources().getColor(R.color.text_color_normal));
            }
        }
    }
}

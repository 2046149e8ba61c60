/*
 * Shows a list of finished assessments. Each row has its score, a percentage coloured against a 60
 * percent line, and buttons to open the report or take the test again. RecyclerView creates rows
 * through onCreateViewHolder and fills them through bind, which stores the row's position as a tag
 * on both buttons. A click reads that tag back to pick the entity from the current list. It then
 * either starts the analytics screen with intent extras or hands the entity to startTask, which
 * runs an AssessmentStartTask on AsyncTask's thread pool. updateEntities swaps the list and
 * rebinds every row.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.entities.AssessmentRecentEntity;

import app.common.AssessmentStartTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AssessmentRecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AssessmentRecentEntity> entities;
    /**
     * Holds only the most recently started task; each startTask call replaces it.
     */
    private AssessmentStartTask startTask;


    public AssessmentRecentAdapter(Context context, ArrayList<AssessmentRecentEntity> entities){
        this.context = context;
        this.entities = entities;
    }

    private class AssessmentRecentViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView scoreView;
        TextView percentView;
        View separatorView;
        TextView showReportButton;
        TextView takeTestButton;

        public AssessmentRecentViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.asmt_title);
            scoreView = (TextView) view.findViewById(R.id.asmt_score);
            percentView = (TextView) view.findViewById(R.id.asmt_percent);
            separatorView = (View) view.findViewById(R.id.asmt_seperator);
            takeTestButton = (TextView) view.findViewById(R.id.asmt_take_test_button);
            showReportButton = (TextView) view.findViewById(R.id.asmt_show_report_button);
        }


        /**
         * Fills one row. The position is the index at bind time, and the buttons later use it to
         * look up the entity.
         */
        public void bind(AssessmentRecentEntity entity, int position) {

            titleView.setText(entity.getAssessmentTitle());
            String totalMarksString;
            Double percentage;

            // Without explicit total marks, each question counts for 3 marks
            if(entity.getAssessmentTotalMarks()== null){
                // For example, 10 questions with no total marks show a total of 30.
                totalMarksString = String.valueOf((entity.getTotalQuestions() * 3));
                percentage = (entity.getMarksObtained() / (entity.getTotalQuestions() * 3)) * 100;
            } else{
                totalMarksString = String.valueOf(entity.getAssessmentTotalMarks());
                percentage = (double) (entity.getMarksObtained() / entity.getAssessmentTotalMarks()) * 100;
            }


            String tempScore = "";
            String tempPercent = "";

            // The pattern "#.00" always prints two decimals and drops a leading zero, so 80
            // becomes "80.00" and 0 would become ".00".
            DecimalFormat df = new DecimalFormat("#.00");

            // Scores under 60 percent and their percentages get one colour, and 60 and above get
            // another. Html.fromHtml below renders the font markup.
            if(percentage < 60){
                tempScore =  "<font color='#EB5054'>"+ String.valueOf(df.format(entity.getMarksObtained()))+"</font>";
                // A literal 0% is written here, because formatting zero or less with this pattern
                // would give text such as ".00%".
                if(percentage <= 0){
                    tempPercent =  "<font color='#EB5054'>0%</font>";
                } else{
                    tempPercent =  "<font color='#EB5054'>"+ String.valueOf(df.format(percentage))+"%</font>";
                }
            } else{
                tempScore =  "<font color='#4CAF79'>"+ String.valueOf(df.format(entity.getMarksObtained()))+"</font>";
                tempPercent =  "<font color='#4CAF79'>"+ String.valueOf(df.format(percentage))+"%</font>";
            }

            scoreView.setText(Html.fromHtml("Your Score : "+tempScore+"/"+totalMarksString));
            percentView.setText(Html.fromHtml("Percentage : "+tempPercent));

            // Rows whose type is live, in any letter case, hide the take-test button and its
            // separator, and every other type shows them. Both branches set visibility because row
            // views are recycled and may carry the other state.
            if(entity.getAssessmentType().equalsIgnoreCase("live")){
                separatorView.setVisibility(View.GONE);
                takeTestButton.setVisibility(View.GONE);
            } else{
                separatorView.setVisibility(View.VISIBLE);
                takeTestButton.setVisibility(View.VISIBLE);
            }

            // The tags are rewritten on every bind, so a recycled view points at its new position
            // and not at the row it showed before.
            showReportButton.setTag(position);
            takeTestButton.setTag(position);

            showReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Integer p = (Integer) view.getTag();
                    // The tag indexes the adapter's current list, so the entity is the one bound
                    // at that position.
                    AssessmentRecentEntity entity = entities.get(p);

                    Intent i = new Intent(context, AssessmentAnalyticsActivity.class);
                    i.putExtra("ASSESSMENT_id", entity.getAssessmentId());
                    i.putExtra("ASSESSMENT_TITLE", entity.getAssessmentTitle().trim());
                    i.putExtra("ASSESSMENT_TYPE", entity.getAssessmentType().trim());
                    // From this list the report always opens with INSTANT_REPORT false and an
                    // empty message, and the take-test click passes the same pair to startTask.
                    i.putExtra("INSTANT_REPORT", false);
                    i.putExtra("POST_SUBMIT_MESSAGE", "");
                    context.startActivity(i);
                }
            });


            takeTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Integer p = (Integer) view.getTag();
                    startTask(entities.get(p), false, "");
                }
            });

        }
    }


    /**
     * Runs on AsyncTask's thread pool, so the task can proceed alongside other AsyncTasks instead
     * of queueing behind them on the serial default executor.
     */
    public void startTask(AssessmentRecentEntity entity, boolean instantReport, String message ){
        startTask = new AssessmentStartTask(context, entity.assessmentTitle, entity.assessmentId, instantReport, message);
        startTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Replaces the list by reference and rebinds every row, which also refreshes the position tags
     * on the buttons.
     */
    public void updateEntities(ArrayList<AssessmentRecentEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AssessmentRecentViewHolder view = (AssessmentRecentViewHolder) viewHolder;
        view.bind(entities.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.gdclive.courses.R.layout.assessment_recent_gridview_item, parent, false);
        AssessmentRecentViewHolder pvh = new AssessmentRecentViewHolder(v);
        return pvh;
    }
}

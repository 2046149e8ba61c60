/*
 * Shows the result of one assessment attempt from a serialized report entity passed in the
 * fragment arguments. onCreateView inflates the report layout, hides the sections this screen does
 * not use and caches the views. onActivityCreated then parses the report JSON under a "liveReport"
 * or "practiceReport" key and fills marks, counts, accuracy, time, rank, percentile and goal rows.
 * It hands the counts to updateDonutChart and up to five past attempts to drawComparisonChart,
 * which read the counts, maxMarks and attempt arrays that parsing writes, so they run only after
 * it. Tapping the solution label starts an AssessmentStartTask for the same assessment.
 */
package app.library;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.customviews.DonutChart;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.entities.AssessmentReportEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.AssessmentStartTask;

import app.store.GoalsAdapter;

public class AssessmentAnalyticsFragment extends Fragment {
    private String assessmentTitle = "";
    private String assessmentId = "";
    private ScrollView mainContainer;
    private TextView marksView;
    private TextView correctView;
    private TextView incorrectView;
    private TextView skippedView;
    private TextView timeView;
    private TextView accuracyView;
    private TextView goalReportLabel;
    private TextView reportRemarkView;
    private DonutChart donutChart;
    private TextView chartLegendsText;
    private CardView comparisonCard;
    private LinearLayout comparisonChartContainer;
    private TextView previousAttemptLabel;
    private AssessmentStartTask reportTask;
    /**
     * Slot 0 holds the total question count, then correct, incorrect and skipped, all taken from
     * the latest attempt entry.
     */
    int[] answerCounts = new int[4];
    // by default, 5 attempts will be shown
    int[] attemptMarks = {0, 0, 0, 0, 0};
    /**
     * Total marks of the latest attempt; it is the top of the comparison chart's Y axis, so it
     * must be set before drawComparisonChart runs.
     */
    double maxMarks;
    /**
     * X positions of plotted attempts; the parse loop writes i into slot i, so slot i here and
     * slot i of attemptMarks describe the same point.
     */
    int[] attemptIndexes = {0, 1, 2, 3, 4};
    /**
     * Axis labels for the five chart slots; drawComparisonChart adds all five even when fewer
     * attempts exist, and the legend HTML uses the same D numbering.
     */
    private String[] attemptLabels = {"D1", "D2", "D3", "D4", "D5"};
    /**
     * Legend text with one paragraph per plotted attempt and its date, rebuilt on each parse and
     * rendered through Html.fromHtml.
     */
    private StringBuilder chartHtml = new StringBuilder("<body>");
    /**
     * Number of plotted attempts, capped at 5 so writes into the five-slot arrays stay in bounds.
     */
    private int attemptCount;
    private RecyclerView goalsRecyclerView;
    private ArrayList<AssessmentGoalsEntity> goalEntities;
    DecimalFormat decimalFormat;
    private LinearLayout bottomContainer;

    /**
     * Counts from the latest attempt, shared by the text views, the accuracy figure and
     * updateDonutChart.
     */
    private int correctCount;
    private int incorrectCount;
    private int skippedCount;

    private TextView rankView, percentileView;
    private LinearLayout percentileContainer, rankContainer;
    /**
     * Either "liveReport" or "practiceReport"; selects the JSON object read from the report data
     * and is passed to AssessmentStartTask.
     */
    private String reportType = "";

    public AssessmentAnalyticsFragment() {
        // Required empty public constructor
    }


    /**
     * Turns the three counts into shares of a 360 circle for the donut: 6 correct, 3 incorrect and
     * 1 skipped give a total of 10, so 216 and 108, and skipped takes the rest. Integer division
     * drops fractions.
     */
    private void updateDonutChart() {
        int totalAnswers = correctCount + incorrectCount + skippedCount;
        // Avoids dividing by zero when no answers were recorded; the donut then gets two zero
        // sweeps.
        if (totalAnswers == 0) {
            donutChart.setDonutChartIndexes(0, 0);
            return;
        }
        int correctAnglePercent = (correctCount * 360) / totalAnswers;
        int incorrectAnglePercent = (incorrectCount * 360) / totalAnswers;
        donutChart.setDonutChartIndexes(correctAnglePercent, incorrectAnglePercent);
    }

    /**
     * Builds a line chart of up to five attempt marks with AChartEngine, swaps it into the chart
     * container and sets the legend text built during parsing.
     */
    private void drawComparisonChart() {

        XYSeries marksSeries = new XYSeries("Last " + attemptCount + " attempt(s)");
        // Only the first attemptCount slots are plotted, at x = 0 up to attemptCount - 1.
        for (int i = 0; i < attemptCount; i++) {
            marksSeries.add(attemptIndexes[i], attemptMarks[i]);
        }
        XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
        dataSet.addSeries(marksSeries);

        XYSeriesRenderer chartSeriesRenderer = new XYSeriesRenderer();
        chartSeriesRenderer.setColor(0xFF009D48);
        chartSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        chartSeriesRenderer.setPointStrokeWidth(6f);
        chartSeriesRenderer.setFillPoints(false);
        chartSeriesRenderer.setChartValuesSpacing(8f);
        chartSeriesRenderer.setChartValuesTextSize(25f);
        chartSeriesRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        chartSeriesRenderer.setLineWidth(3f);
        chartSeriesRenderer.setDisplayChartValues(true);

        XYMultipleSeriesRenderer multipleSeriesChartRenderer = new XYMultipleSeriesRenderer();
        multipleSeriesChartRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        // Zero numeric X labels, so only the D1 to D5 text labels added below appear on the axis.
        multipleSeriesChartRenderer.setXLabels(0);
        multipleSeriesChartRenderer.setChartTitle("");
        multipleSeriesChartRenderer.setXTitle("");
        multipleSeriesChartRenderer.setYTitle("");
        multipleSeriesChartRenderer.setChartTitleTextSize(32f);
        multipleSeriesChartRenderer.setAxisTitleTextSize(30f);
        multipleSeriesChartRenderer.setLabelsTextSize(30f);
        multipleSeriesChartRenderer.setLegendTextSize(25f);
        multipleSeriesChartRenderer.setZoomButtonsVisible(false);
        multipleSeriesChartRenderer.setPanEnabled(false, false);
        multipleSeriesChartRenderer.setClickEnabled(false);
        multipleSeriesChartRenderer.setZoomEnabled(false, false);
        multipleSeriesChartRenderer.setShowGridY(false);
        multipleSeriesChartRenderer.setShowGridX(false);
        multipleSeriesChartRenderer.setFitLegend(true);
        multipleSeriesChartRenderer.setShowGrid(false);
        multipleSeriesChartRenderer.setZoomEnabled(false);
        multipleSeriesChartRenderer.setExternalZoomEnabled(false);
        multipleSeriesChartRenderer.setAntialiasing(true);
        multipleSeriesChartRenderer.setInScroll(false);
        multipleSeriesChartRenderer.setLegendHeight(30);
        multipleSeriesChartRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multipleSeriesChartRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multipleSeriesChartRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
        multipleSeriesChartRenderer.setYLabels(8);
        multipleSeriesChartRenderer.setYLabelsPadding(5f);
        multipleSeriesChartRenderer.setYAxisMax(maxMarks);
        // The X range from -0.5 to 5 keeps all five label slots, 0 to 4, inside the plot with half
        // a step of room on the left.
        multipleSeriesChartRenderer.setXAxisMin(-0.5);
        multipleSeriesChartRenderer.setXAxisMax(5);
        multipleSeriesChartRenderer.setBarSpacing(1);
        multipleSeriesChartRenderer.setBackgroundColor(Color.WHITE);
        multipleSeriesChartRenderer.setMarginsColor(getResources().getColor(R.color.white));
        multipleSeriesChartRenderer.setApplyBackgroundColor(true);
        multipleSeriesChartRenderer.setMargins(new int[]{40, 40, 40, 40});

        for (int i = 0; i < attemptIndexes.length; i++) {
            multipleSeriesChartRenderer.addXTextLabel(i, attemptLabels[i]);
        }

        multipleSeriesChartRenderer.addSeriesRenderer(chartSeriesRenderer);
        // Clears the previous chart so repeated calls leave a single chart view in the container.
        comparisonChartContainer.removeAllViews();

        GraphicalView cubeLineView = ChartFactory.getLineChartView(getActivity(), dataSet, multipleSeriesChartRenderer);

        comparisonChartContainer.addView(cubeLineView);
        chartLegendsText.setText(Html.fromHtml(chartHtml.toString()));
        comparisonChartContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the task on the shared thread-pool executor with this assessment's id, title and report
     * type, so it does not queue behind other AsyncTasks.
     */
    private void loadReport(View view) {
        reportTask = new AssessmentStartTask(getActivity(), assessmentTitle, assessmentId, true, this.reportType);
        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments an empty entity is used in place of the serialized one.
        AssessmentReportEntity reportEntity = args != null ? (AssessmentReportEntity) args.getSerializable("REPORT_ENTITY")
                : new AssessmentReportEntity();

        // The post-submit message is shown only when the caller sets this flag.
        boolean showMessage = args != null && args.getBoolean("SHOW_MESSAGE_FLAG");
        assessmentId = args.getString("ASSESSMENT_ID");
        assessmentTitle = args.getString("ASSESSMENT_TITLE");
        String reportData = reportEntity.getReportData();
        // A title containing "Live" selects the live key and may show the post-submit message; any
        // other title selects the practice key and shows the remark view.
        if (reportEntity.getReportTitle().contains("Live")) {
            if (reportEntity.isInstantReport() && !reportEntity.getPostSubmitMessage().isEmpty() && showMessage) {
                AppUtils.showAlertDialog(getActivity(), "", reportEntity.getPostSubmitMessage());
            }
            this.reportType = "liveReport";
        } else {
            this.reportType = "practiceReport";
            reportRemarkView.setVisibility(View.VISIBLE);
        }

        if (reportEntity.isInstantReport()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }

        // Two fixed decimals, as in 50.00, used for total marks and accuracy.
        decimalFormat = new DecimalFormat("#.00");
        AssessmentGoalsEntity assessmentGoalsEntity;
        try {

            JSONObject reportObj = null;
            JSONArray hasAttempted = null;

            // When the report data lacks the chosen key, an empty attempts array is used, which
            // yields zero attempts and the JSONException thrown further down.
            boolean hasData = new JSONObject(reportData).has(reportType);
            if (hasData) {
                reportObj = new JSONObject(reportData).getJSONObject(reportType);
            } else {
                hasAttempted = new JSONArray();
            }

            JSONObject reportObje = null;
            if (reportObj != null) {

                // Goal rows are built only when both goal-level and question-level reports exist,
                // and only goals whose questionLevelId equals the _id of the first question-level
                // entry are kept.
                if (reportObj.has("userGoalLevelReport") && reportObj.has("userQuestionLevelReport")) {
                    JSONArray questionLevelReport = reportObj.getJSONArray("userQuestionLevelReport");
                    String firstQuestionLevelId = questionLevelReport.getJSONObject(0).getString("_id");

                    goalEntities = new ArrayList<>();

                    JSONArray goalLevelReport = reportObj.getJSONArray("userGoalLevelReport");

                    for (int i = 0; i < goalLevelReport.length(); i++) {
                        assessmentGoalsEntity = new AssessmentGoalsEntity();
                        JSONObject obj = goalLevelReport.getJSONObject(i);
                        String currentQuestionLevelId = obj.getString("questionLevelId");
                        if (currentQuestionLevelId.equals(firstQuestionLevelId)) {
                            assessmentGoalsEntity.setGoalTitle(obj.getString("goalName"));
                            assessmentGoalsEntity.setCorrectQuestions(obj.optInt("correctQuestions", 0));
                            assessmentGoalsEntity.setIncorrectQuestions(obj.optInt("incorrectQuestions", 0));
                            assessmentGoalsEntity.setSkipped(obj.optInt("skipped", 0));
                            assessmentGoalsEntity.setTotalMarks(obj.optInt("totalMarks", 0));
                            assessmentGoalsEntity.setTotalQuestions(obj.optInt("totalQuestions", 0));
                            assessmentGoalsEntity.setMarksObtained(obj.optInt("marksObtained", 0));
                            goalEntities.add(assessmentGoalsEntity);
                        }
                    }
                }
                // The first assessment-level entry supplies every figure shown in the summary
                // views below.
                hasAttempted = reportObj.getJSONArray("userAssessmentLevelReport");
                reportObje = hasAttempted.getJSONObject(0);

                // Rank is shown only when present and the report is not instant.
                if (reportObj.has("rank") && !reportEntity.isInstantReport()) {
                    rankView.setText(reportObj.getString("rank"));
                } else {
                    rankContainer.setVisibility(View.GONE);
                }
                if (reportObj.has("percentile") && reportObj.has("totalStudents")) {
                    int totalStudents = reportObj.getInt("totalStudents");
                    // Percentile is shown only when more than one student took part; otherwise, or
                    // when either key is missing, its container is hidden.
                    if (totalStudents > 1) {
                        percentileView.setText(reportObj.getString("percentile"));
                    } else {
                        percentileContainer.setVisibility(View.GONE);
                    }
                } else {
                    percentileContainer.setVisibility(View.GONE);
                }
            }

            boolean shouldRenderChart = false;
            // Caps plotted attempts at five, the size of the attempt arrays; 7 entries give 5, an
            // empty array gives 0.
            attemptCount = Math.min(hasAttempted.length(), 5);

            if (attemptCount > 0) {
                chartHtml = new StringBuilder("<body>");
                int atempIndex = 0;
                // Walks entries from index attemptCount - 1 down to 0, so entry 0, the one shown
                // in the summary, lands in the last chart slot. With 3 entries, index 2 becomes D1
                // at x 0 and index 0 becomes D3 at x 2.
                for (int ascLoc = attemptCount - 1; ascLoc >= 0; ascLoc--) {
                    attemptIndexes[atempIndex] = atempIndex;
                    JSONObject dateObjLoc = hasAttempted.getJSONObject(ascLoc).getJSONObject("createdDate");
                    long timeLoc = dateObjLoc.getLong("time");
                    attemptMarks[atempIndex] = hasAttempted.getJSONObject(ascLoc).getInt("marksObtained");
                    atempIndex++;
                    // atempIndex is already incremented here, so legend labels start at D1 and
                    // match the axis labels.
                    chartHtml.append("<p>").append("D").append(String.valueOf(atempIndex)).append(": ")
                            .append(AppUtils.formatTimestamp(timeLoc, "yyyy-MM-dd HH:mm"))
                            .append("</p>");
                }
                chartHtml.append("</body>");
                shouldRenderChart = true;
            }

            // With no latest entry there is nothing to show; the throw skips every view update
            // below, yet the main container is still made visible after the catch.
            if (reportObje == null) {
                throw new JSONException("No " + reportType + " entry");
            }
            double marks = reportObje.getDouble("marksObtained");
            maxMarks = reportObje.getDouble("assessmentTotalMarks");
            correctCount = reportObje.optInt("correctQuestions", 0);
            incorrectCount = reportObje.optInt("incorrectQuestions", 0);
            skippedCount = reportObje.optInt("skippedQuestions", 0);
            // Divides the raw total by 1000 before formatting; 95000 becomes 95.
            long timeStamp = (int) reportObje.getLong("totalTime") / 1000;
            String formattedTime = AppUtils.formatDuration((int) timeStamp);

            // Counts only answered questions and divides as integers before formatting: 7 correct
            // and 2 incorrect give 700 / 9 = 77, shown as "77.00 %". With nothing answered it is
            // "0".
            String accuracy = (correctCount + incorrectCount) > 0 ? decimalFormat.format((correctCount * 100) / (correctCount + incorrectCount)) : "0";
            answerCounts[0] = reportObje.getInt("totalQuestions");
            answerCounts[1] = correctCount;
            answerCounts[2] = incorrectCount;
            answerCounts[3] = skippedCount;

            // Marks appear as a plain double over the formatted total, for example 42.0/50.00.
            String marksObtained = marks + "/" + decimalFormat.format(maxMarks);
            marksView.setText(marksObtained);
            correctView.setText(String.valueOf(correctCount));
            incorrectView.setText(String.valueOf(incorrectCount));
            skippedView.setText(String.valueOf(skippedCount));
            accuracyView.setText(accuracy + " %");
            timeView.setText(formattedTime);
            updateDonutChart();
            // Hides the goal section when no goal rows were built, including when goalEntities was
            // never created.
            if (goalEntities != null && goalEntities.size() > 0) {
                GoalsAdapter goalsAdapter = new GoalsAdapter(goalEntities);
                goalsRecyclerView.setAdapter(goalsAdapter);
            } else {
                goalReportLabel.setVisibility(View.GONE);
                goalsRecyclerView.setVisibility(View.GONE);
            }
            // Without attempts the comparison card and its label are hidden instead of drawing an
            // empty chart.
            if (shouldRenderChart) {
                drawComparisonChart();
            } else {
                comparisonCard.setVisibility(View.GONE);
                previousAttemptLabel.setVisibility(View.GONE);
            }
        } catch (JSONException jex) {
        }
        // Runs whether parsing finished or stopped early in the catch, so the content is always
        // revealed.
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_course_assessment_analytics, container, false);
        mainContainer = view.findViewById(R.id.main_container);
        // These parts of the inflated layout are not used by this fragment, so they are hidden and
        // only the marks card is forced visible.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.pre_course_card).setVisibility(View.GONE);
        view.findViewById(R.id.course_report_progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.remark_textview_label).setVisibility(View.GONE);
        view.findViewById(R.id.remark_card).setVisibility(View.GONE);
        view.findViewById(R.id.next_item_label).setVisibility(View.GONE);
        view.findViewById(R.id.leader_board_label).setVisibility(View.GONE);
        view.findViewById(R.id.leader_board_card).setVisibility(View.GONE);
        view.findViewById(R.id.marks_card).setVisibility(View.VISIBLE);
        chartLegendsText = view.findViewById(R.id.chart_legends_text);
        goalReportLabel = view.findViewById(R.id.goal_wise_report_label);

        TextView viewSolution = view.findViewById(R.id.view_solution_label);
        marksView = view.findViewById(R.id.marks_obtained);
        correctView = view.findViewById(R.id.correct_questions_label);
        incorrectView = view.findViewById(R.id.incorrect_questions_label);
        skippedView = view.findViewById(R.id.skipped_questions_label);
        timeView = view.findViewById(R.id.time_taken_textview);
        accuracyView = view.findViewById(R.id.accuracy_textview);
        rankView = view.findViewById(R.id.rank_textview);
        percentileView = view.findViewById(R.id.percentile_textview);
        donutChart = view.findViewById(R.id.donutChart);
        previousAttemptLabel = view.findViewById(R.id.previous_attempt_comparision_label);
        reportRemarkView = view.findViewById(R.id.report_remark);
        comparisonCard = view.findViewById(R.id.comparision_card);
        comparisonChartContainer = view.findViewById(R.id.comparision_chart_container);
        percentileContainer = view.findViewById(R.id.percentile_container);
        rankContainer = view.findViewById(R.id.rank_container);
        goalsRecyclerView = view.findViewById(R.id.goals_recycler_view);
        bottomContainer = view.findViewById(R.id.bottom_container);
        // Goal rows scroll horizontally.
        goalsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        viewSolution.setVisibility(View.VISIBLE);
        // Each tap on the solution label starts a new report task.
        viewSolution.setOnClickListener((v) -> {
            loadReport(v);
        });
        return view;
    }
}

/*
 * Builds the question grid of an assessment player from the shared QuizSession. onCreateView
 * refills the static reviseQuestions list with one numbered status entry per question.
 * onActivityCreated, which the fragment lifecycle runs afterwards, attaches a five-column grid
 * adapter over that list and either wires or hides the submit button depending on whether the
 * session is paused. The adapter is kept static so refreshGrid can push the list again from
 * outside, and onDestroyView drops it. Grid taps and submit both hide the host
 * AssessmentPlayerActivity2's question panel first, then ask it to show a question or to submit.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.QuizSession;
import app.store.QuestionGridAdapter;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.entities.ReviseQuestionsEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentLeftFragment2 extends Fragment implements QuestionGridAdapter.QuestionGridListener  {

    // widgets
    private TextView correctText;
    private TextView incorrectText;
    private TextView skippedText;

    private AssessmentPlayerActivity2 playerActivity;

    /**
     * Static and shared by every instance: onCreateView clears and refills it, and both the
     * adapter and refreshGrid read it.
     */
    public static ArrayList<ReviseQuestionsEntity> reviseQuestions = new ArrayList<>();
    /**
     * Static so refreshGrid can reach it without an instance; null means no grid is showing, and
     * refreshGrid then returns without doing anything.
     */
    private static QuestionGridAdapter gridAdapter;
    private RecyclerView recyclerView;
    private Button submitButton;
    private QuizSession quizSession;
    private ApplicationLevel appLevel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity; onSubmitClicked and
        // onQuestionSelected rely on this reference.
        playerActivity = (AssessmentPlayerActivity2) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses quizSession and the widgets assigned in onCreateView, so it depends on that method
        // having run first.
        if (quizSession.isPaused()) {
            // A paused session gets no click listener at all, and INVISIBLE still keeps the
            // button's space in the layout.
            submitButton.setVisibility(View.INVISIBLE);
            correctText.setText(appLevel.getLocalizedString(R.string.correct, "correct"));
            incorrectText.setText(appLevel.getLocalizedString(R.string.incorrect, "incorrect"));
            skippedText.setText(appLevel.getLocalizedString(R.string.skipped, "skipped"));
        } else {
            submitButton.setOnClickListener(this::onSubmitClicked);
        }
        // Five cells per row, so 12 questions fill two rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        int white = this.getResources().getColor(R.color.white);
        int normalColor = this.getResources().getColor(R.color.text_color_normal);
        // Colours are resolved here and passed to the adapter, with the normal text colour before
        // white.
        gridAdapter = new QuestionGridAdapter(reviseQuestions, this, normalColor, white);
        recyclerView.setAdapter(gridAdapter);
    }

    public static void refreshGrid(){
        if (gridAdapter == null) {
            return;
        }
        gridAdapter.updateQuestions(reviseQuestions);
    }

    private void onSubmitClicked(View view) {
        playerActivity.hideQuestionPanel();
        playerActivity.submitAssessment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.assessment_left_fragment2, container, false);
        this.recyclerView = view.findViewById(R.id.left_fragment_recycler_view);
        this.correctText = view.findViewById(R.id.answered_text);
        this.incorrectText = view.findViewById(R.id.unanswered_text);
        this.skippedText = view.findViewById(R.id.not_visited_text);
        submitButton = view.findViewById(R.id.submit_button);
        quizSession = QuizSession.getInstance();
        appLevel = ApplicationLevel.getInstance();

        submitButton.setText(appLevel.getLocalizedString(R.string.submit,"submit"));
        // Cleared first so that a recreated view does not append a second copy of every question.
        reviseQuestions.clear();
        JSONObject answers = quizSession.getResults();

        for (int i = 0; i < quizSession.getQuestionCount(); i++) {
            QuestionEntity qE = quizSession.getQuestion(i);
            String questionId = qE.getQuestionId();

            ReviseQuestionsEntity revise = new ReviseQuestionsEntity();
            revise.setQuestionId(questionId);
            // Numbers are one-based, so the question at index 0 is shown as 1.
            revise.setQuestionNo(i + 1);
            // A paused session takes each status from the colour the question was marked with:
            // green_button is answered, galridex_blue is not_visited, and any other colour is
            // skipped.
            if (quizSession.isPaused()) {
                if (qE.getReviseListColor() == getResources().getColor(R.color.green_button)) {
                    revise.setQuestionStatus("answered");
                } else if (qE.getReviseListColor() == getResources().getColor(R.color.galridex_blue)) {
                    revise.setQuestionStatus("not_visited");
                } else {
                    revise.setQuestionStatus("skipped");
                }
            } else {
                // A live session counts a question as answered only when the results hold a
                // non-empty JSON array under its id. A missing key, an empty array or a non-array
                // value (the JSONException is logged) leaves it not_visited, so this branch never
                // yields skipped.
                boolean isAttempted = false;
                if (answers.has(questionId)) {
                    try {
                        if (answers.getJSONArray(questionId).length() > 0) {
                            isAttempted = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isAttempted == false) {
                    revise.setQuestionStatus("not_visited");
                } else {
                    revise.setQuestionStatus("answered");
                }
            }
            reviseQuestions.add(revise);
        }

        return view;
    }

    @Override
    public void onQuestionSelected(int position) {
        playerActivity.hideQuestionPanel();
        playerActivity.showQuestion(position);
    }

    @Override
    public void onDestroyView() {
        // Cleared only when the static adapter is the one on this view, so a newer instance's
        // adapter stays reachable by refreshGrid.
        if (gridAdapter == recyclerView.getAdapter()) {
            gridAdapter = null;
        }
        super.onDestroyView();
    }
}

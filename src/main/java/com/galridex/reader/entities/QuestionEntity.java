package com.galridex.reader.entities;

import java.util.ArrayList;

public class QuestionEntity implements java.io.Serializable {
    private String objective;
    private String questionId;
    private int reviseListColor;
    private String text;
    private ArrayList<String> options = new ArrayList<>();
    private ArrayList<String> rightOptions = new ArrayList<>();

    public String getObjective() {
        return objective;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /** The colour the question is marked with in a paused (reviewed) session's panel. */
    public int getReviseListColor() {
        return reviseListColor;
    }

    public void setReviseListColor(int reviseListColor) {
        this.reviseListColor = reviseListColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    /** The indices of the right options (only known in solution mode). */
    public ArrayList<String> getRightOptions() {
        return rightOptions;
    }

}

/*
 * Holds the scoring of one goal: its title, the counts of correct, incorrect and skipped
 * questions, total and obtained marks, and a completion percentage string.
 */
package com.galridex.reader.entities;

public class AssessmentGoalsEntity implements java.io.Serializable {
    private String goalTitle;
    /**
     * The int counts default to 0 and are never checked against each other. For example, correct
     * 3, incorrect 2 and skipped 1 with totalQuestions 10 is stored as given, even though the
     * three counts add up to only 6.
     */
    private int correctQuestions;
    private int incorrectQuestions;
    private int skipped;
    private int totalMarks;
    private int totalQuestions;
    private int marksObtained;
    /**
     * Has a getter but nothing in the class assigns it, so a freshly built instance returns null.
     */
    private String completePercentage;

    public String getGoalTitle() {
        return goalTitle;
    }

    public void setGoalTitle(String goalTitle) {
        this.goalTitle = goalTitle;
    }

    public void setCorrectQuestions(int correctQuestions) {
        this.correctQuestions = correctQuestions;
    }

    public void setIncorrectQuestions(int incorrectQuestions) {
        this.incorrectQuestions = incorrectQuestions;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setMarksObtained(int marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getCompletePercentage() {
        return completePercentage;
    }


    public int getCorrectQuestions() {
        return correctQuestions;
    }

    public int getIncorrectQuestions() {
        return incorrectQuestions;
    }

    public int getSkipped() {
        return skipped;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public int getMarksObtained() {
        return marksObtained;
    }
}

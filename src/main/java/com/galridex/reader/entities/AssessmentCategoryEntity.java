/*
 * Groups one subject's figures: its name plus counts of assessments, goals, completed items and
 * chapters, all held through plain getters and setters.
 */
package com.galridex.reader.entities;

public class AssessmentCategoryEntity implements java.io.Serializable {
    private String subjectName;
    /**
     * The counts are stored as strings, not numbers, so this class never checks that they parse or
     * that the completed count stays within the others. Callers doing arithmetic must convert the
     * text themselves and handle null or non-numeric values.
     */
    private String assessmentCount;
    private String goalsCount;
    private String completedCount;
    private String chapterCount;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setAssessmentCount(String assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public void setGoalsCount(String goalsCount) {
        this.goalsCount = goalsCount;
    }

    public void setCompletedCount(String completedCount) {
        this.completedCount = completedCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }


    public String getAssessmentCount() {
        return assessmentCount;
    }

    public String getGoalsCount() {
        return goalsCount;
    }

    public String getCompletedCount() {
        return completedCount;
    }

    public String getChapterCount() {
        return chapterCount;
    }
}

/*
 * Records one past attempt: its record id, the assessment's id and title, question count, total
 * marks, marks obtained and type.
 */
package com.galridex.reader.entities;

public class AssessmentRecentEntity implements java.io.Serializable {
    private String id;
    /**
     * assessmentId and assessmentTitle are public as well as reachable through accessors, so code
     * can write them without the setters. Because the setters only assign, both routes leave the
     * same state.
     */
    public String assessmentId;
    public String assessmentTitle;
    private int totalQuestions;
    /**
     * A boxed Integer, unlike totalQuestions, so it can be null. Assigning
     * getAssessmentTotalMarks() to an int unboxes it and throws NullPointerException when the
     * value was never set.
     */
    private Integer assessmentTotalMarks;
    /**
     * A double, so a fractional score such as 7.5 is kept, while the total marks are whole
     * numbers.
     */
    private double marksObtained;
    private String assessmentType;

    public void setId(String id) {
        this.id = id;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public Integer getAssessmentTotalMarks() {
        return assessmentTotalMarks;
    }

    public void setAssessmentTotalMarks(Integer assessmentTotalMarks) {
        this.assessmentTotalMarks = assessmentTotalMarks;
    }

    public double getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(double marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }


    public String getId() {
        return id;
    }
}

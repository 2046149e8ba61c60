/*
 * Bundles a report's data, title, instant-report flag and post-submit message. There are no
 * setters, so the class assigns these values only in the four-argument constructor.
 */
package com.galridex.reader.entities;

public class AssessmentReportEntity implements java.io.Serializable {
    private String reportData;
    private String reportTitle;
    private boolean instantReport;
    private String postSubmitMessage;

    /**
     * Leaves all three strings null and instantReport false.
     */
    public AssessmentReportEntity() {
    }

    /**
     * Stores each argument exactly as passed, without null checks.
     */
    public AssessmentReportEntity(String reportData, String reportTitle, boolean instantReport, String postSubmitMessage) {
        this.reportData = reportData;
        this.reportTitle = reportTitle;
        this.instantReport = instantReport;
        this.postSubmitMessage = postSubmitMessage;
    }

    public String getReportData() {
        return reportData;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public boolean isInstantReport() {
        return instantReport;
    }

    public String getPostSubmitMessage() {
        return postSubmitMessage;
    }

}

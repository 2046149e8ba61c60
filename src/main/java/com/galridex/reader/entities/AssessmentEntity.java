/*
 * Describes one assessment for listing: id, title, subject, timing, author, publisher, thumbnail,
 * question count and two price figures. All of these are strings with pass-through getters and
 * setters.
 */
package com.galridex.reader.entities;

public class AssessmentEntity implements java.io.Serializable {
    private String assessmentId;
    private String title;
    private String subject;
    /**
     * totalTime and startTime are free text, and nothing here parses either into a time or a
     * duration.
     */
    private String totalTime;
    private String startTime;
    private String author;
    private String publisher;
    private String thumbnailUrl;
    /**
     * Held as a string like the other figures, so a value such as "25" must be parsed by the
     * caller before it can be used as a count.
     */
    private String totalQuestionCount;
    /**
     * discount and mrp are independent strings, and the class computes no final price from them.
     * Any derived price has to be worked out elsewhere and kept consistent by whoever sets both
     * values.
     */
    private String discount;
    private String mrp;

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }


    public String getSubject() {
        return subject;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getMrp() {
        return mrp;
    }
}

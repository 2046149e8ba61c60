/*
 * Describes a package for display. It holds a title, id, publisher, thumbnail, web URL id and
 * description, counts of books, assessments, videos and courses, pricing strings, and a package
 * object kept as text. All values are strings with plain getters and setters, so nothing is
 * parsed, computed or validated here, and unset fields read as null.
 */
package com.galridex.reader.entities;

public class PackageEntity implements java.io.Serializable {
    /**
     * The four counts are strings, so arithmetic needs parsing first. Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, so callers must guard for it.
     */
    private String bookCount;
    private String assessmentCount;
    private String videoCount;
    private String courseCount;
    private String packageTitle;
    private String packageId;
    private String publisher;
    private String thumbnailUrl;
    private String webUrlId;
    /**
     * discount, mrp and price are unrelated as far as this class goes: price is not computed from
     * mrp minus discount. Whoever fills the entity must set all three consistently.
     */
    private String discount;
    private String mrp;
    private String price;
    private String description;
    /**
     * Stored as an opaque string and never decoded here; getPackageObject returns exactly what
     * setPackageObject stored.
     */
    private String packageObject;

    public String getBookCount() {
        return bookCount;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public String getAssessmentCount() {
        return assessmentCount;
    }

    public void setAssessmentCount(String assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public String getDiscount() {
        return discount;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageObject() {
        return packageObject;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageObject(String packageObject) {
        this.packageObject = packageObject;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }
}

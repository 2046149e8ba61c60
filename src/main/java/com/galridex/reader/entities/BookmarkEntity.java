/*
 * Holds one bookmark: its id, course id, item title, notes, creation date, page number and
 * thumbnail address. Plain getters and setters store and return each value unchanged.
 */
package com.galridex.reader.entities;

public class BookmarkEntity implements java.io.Serializable {
    private String id;
    private String courseId;
    private String itemTitle;
    private String notes;
    private String createdDate;
    /**
     * An int starting at 0, so a bookmark whose page was never set reads as page 0. No lower or
     * upper bound is checked.
     */
    private int pageNumber;
    /**
     * Only a getter reads it and nothing in the class assigns it, so a new instance returns null.
     */
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

}

/*
 * Carries one discussion post as mutable fields. These are its feed id, pin flag, HTML body, owner
 * details, an optional image with its size, a course id and course item title, a creation date and
 * the list of comments on it. Accessors are plain reads and writes with no checks, and unset
 * fields read as null, false or 0.
 */
package com.galridex.reader.entities;

public class DiscussionEntity implements java.io.Serializable {
    /**
     * Null until setComments is called. The getter returns the very list that was set, so adding
     * or removing comments through either reference changes this post's list too.
     */
    private java.util.ArrayList<com.galridex.reader.entities.CommentsEntity> comments;
    private String feedId;
    private boolean pinned;
    private String postHtml;
    private String ownerId;
    private String profileImageUrl;
    private String name;
    /**
     * Read through isAdmin() and written through setIsAdmin(); both go straight to this one field.
     */
    private boolean isAdmin;
    /**
     * Width and height default to 0 when not set and are never checked against the image at
     * imgUrl. Layout code that divides by them must handle 0.
     */
    private int imgHeight;
    private int imgWidth;
    private String imgUrl;
    private String courseId;
    private String courseItemTitle;
    /**
     * Kept as text; nothing here parses or compares dates.
     */
    private String createdDate;

    public java.util.ArrayList<com.galridex.reader.entities.CommentsEntity> getComments() {
        return comments;
    }

    public void setComments(java.util.ArrayList<com.galridex.reader.entities.CommentsEntity> comments) {
        this.comments = comments;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getPostHtml() {
        return postHtml;
    }

    public void setPostHtml(String postHtml) {
        this.postHtml = postHtml;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseItemTitle(String courseItemTitle) {
        this.courseItemTitle = courseItemTitle;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }


    public String getCourseId() {
        return courseId;
    }

    public String getCourseItemTitle() {
        return courseItemTitle;
    }
}

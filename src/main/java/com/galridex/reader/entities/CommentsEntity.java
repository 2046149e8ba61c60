/*
 * Holds one comment for display: the author's name, user id and profile picture address, admin and
 * blocked flags, the comment id and HTML body, an optional image with its size, and a time string.
 * Setters store values unchanged and getters return them, with no validation.
 */
package com.galridex.reader.entities;

public class CommentsEntity implements java.io.Serializable {
    private boolean blockedUser;
    private String name;
    private boolean isAdmin;
    private String commentId;
    /**
     * Stored as raw HTML text that this class neither parses nor changes, so whatever displays it
     * decides how the markup is treated.
     */
    private String commentHtml;
    private String userId;
    private String profileUrl;
    /**
     * imgHeight and imgWidth are ints starting at 0, so a comment with no image, or one whose size
     * was never set, reports 0 by 0. Nothing checks that they are positive or that they match
     * imgUrl.
     */
    private int imgHeight;
    private int imgWidth;
    private String imgUrl;
    private String time;

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentHtml() {
        return commentHtml;
    }

    public void setCommentHtml(String commentHtml) {
        this.commentHtml = commentHtml;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }
}

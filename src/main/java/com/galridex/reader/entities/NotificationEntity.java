/*
 * One notification as plain mutable text fields: date, title, message, a course id and course
 * type, a category, a link with a sub-link, and optional custom icon and image. Every accessor
 * reads or writes its field directly with no parsing or checks, and unset fields read as null.
 */
package com.galridex.reader.entities;

public class NotificationEntity implements java.io.Serializable {
    /**
     * Kept as text. Nothing here parses or orders dates, so any format the sender uses is stored
     * as-is.
     */
    private String date;
    private String title;
    private String message;
    private String courseId;
    /**
     * category, subLink and link are stored independently. Nothing here checks that link is a
     * well-formed URL or that subLink only appears together with link.
     */
    private String category;
    private String subLink;
    private String link;
    private String courseType;
    private String customIcon;
    private String customImage;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubLink() {
        return subLink;
    }

    public void setSubLink(String subLink) {
        this.subLink = subLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getCustomImage() {
        return customImage;
    }

    public void setCustomImage(String customImage) {
        this.customImage = customImage;
    }


    public String getCustomIcon() {
        return customIcon;
    }
}

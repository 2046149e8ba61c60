/*
 * Holds four text values for one linked course: its id, title, thumbnail address and link. Each
 * setter stores its argument unchanged and each getter returns it.
 */
package com.galridex.reader.entities;

public class AffiliateLinksEntity implements java.io.Serializable {
    private String courseId;
    private String title;
    private String thumbnailUrl;
    /**
     * No check is made on the link's format, so null or empty text is kept exactly as given.
     */
    private String link;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }


    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLink() {
        return link;
    }
}

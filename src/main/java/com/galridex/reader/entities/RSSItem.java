/*
 * One feed article as mutable fields: link, title, publication date, description, id, author and
 * deep link. It also holds a cover flag, image size, a cleanup pattern and a list of related
 * article strings. Accessors are plain reads and writes, and the only non-null default is the
 * article list.
 */
package com.galridex.reader.entities;

public class RSSItem implements java.io.Serializable {
    private String link;
    private String title;
    /**
     * Kept as the raw date text; nothing here parses or normalises it.
     */
    private String pubdate;
    private String description;
    private String id;
    private boolean cover;
    private int imgHeight;
    private int imgWidth;
    /**
     * Held as text and never compiled here, so an invalid pattern is accepted. It only fails, with
     * PatternSyntaxException, where a caller compiles it.
     */
    private String cleanRegex;
    /**
     * Starts as an empty list, so getCircleArticles returns non-null until setCircleArticles
     * passes null. The setter swaps in the caller's list rather than copying it.
     */
    private java.util.ArrayList<String> circleArticles = new java.util.ArrayList<>();
    private String author;
    private String deepLink;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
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

    public void setCleanRegex(String cleanRegex) {
        this.cleanRegex = cleanRegex;
    }

    public java.util.ArrayList<String> getCircleArticles() {
        return circleArticles;
    }

    public void setCircleArticles(java.util.ArrayList<String> circleArticles) {
        this.circleArticles = circleArticles;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }


    public String getCleanRegex() {
        return cleanRegex;
    }

    public String getAuthor() {
        return author;
    }

    public String getDeepLink() {
        return deepLink;
    }
}

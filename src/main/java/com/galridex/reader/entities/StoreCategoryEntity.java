/*
 * One store category entry: its title, breadcrumb trail, query data, level, item count, a default
 * cover, and a course id with a cover version string. Fields are read and written directly with no
 * checks.
 */
package com.galridex.reader.entities;

public class StoreCategoryEntity implements java.io.Serializable {
    private String title;
    /**
     * Null until set. The getter hands back the stored list itself, so appending to it changes
     * this category's breadcrumb trail.
     */
    private java.util.ArrayList<String> breadCrum;
    private String queryData;
    /**
     * level and count are plain ints defaulting to 0. No range is enforced, and neither is derived
     * from breadCrum.
     */
    private int level;
    private int count;
    private String defaultCover;
    private String courseId;
    private String courseCoverVersion;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.ArrayList<String> getBreadCrum() {
        return breadCrum;
    }

    public void setBreadCrum(java.util.ArrayList<String> breadCrum) {
        this.breadCrum = breadCrum;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDefaultCover() {
        return defaultCover;
    }

    public void setDefaultCover(String defaultCover) {
        this.defaultCover = defaultCover;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCoverVersion() {
        return courseCoverVersion;
    }

    public void setCourseCoverVersion(String courseCoverVersion) {
        this.courseCoverVersion = courseCoverVersion;
    }

}

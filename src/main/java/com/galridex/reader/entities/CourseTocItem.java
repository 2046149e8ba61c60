/*
 * Holds one entry of a course's table of contents as plain mutable state. It covers ids and
 * titles, a type, lock, completion and new-item flags, download status and progress, video
 * playback values, drip scheduling values and an activity payload kept as raw JSON text.
 * CourseTocParent pairs one such item with the items listed under it. Each field has a bare getter
 * and setter with no checks and no derived values, so a value reads back exactly as last set, or
 * as Java's default (null, false or 0) if never set. All fields are strings or primitives, so
 * default Java serialization writes every one of them.
 */
package com.galridex.reader.entities;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape. Adding,
 * removing or retyping a field changes it, and bytes written before such a change then fail to
 * deserialize with InvalidClassException.
 */
public class CourseTocItem implements java.io.Serializable {
    /**
     * Kept as given: this class enforces no set of allowed status strings and does not tie the
     * status to downloadProgress.
     */
    private String downloadStatus;
    /**
     * Independent of locked below. Setting one never changes the other, so code reading lock state
     * must check whichever flag it needs.
     */
    private boolean locked2;
    private boolean completed;
    /**
     * Not clamped: any int, negative or very large, is stored and returned unchanged.
     */
    private int downloadProgress;
    private String type;
    private boolean showDownloadIcon;
    private boolean newItem;
    private String postInstruction;
    private boolean locked;
    private boolean prerequisite;
    private int totalTimeSpent;
    /**
     * A long, while videoDuration is an int. Neither is converted or compared with the other here,
     * so a seek position past the duration is accepted.
     */
    private long videoSeekPosition;
    private String videoType;
    private String postId;
    private String commentId;
    private String id;
    private String subTitle;
    private String testStatus;
    /**
     * The four drip values are stored independently. Nothing here derives dripEndDate from
     * dripdate plus dripDays, or checks that dripDays fits within dripTotalDays, so callers must
     * keep them consistent.
     */
    private long dripEndDate;
    private long dripdate;
    private int dripDays;
    private int dripTotalDays;
    private boolean forceVideoCompletion;
    private String title;
    /**
     * Stored as an unparsed string, so malformed JSON is accepted here and only fails where a
     * caller parses it.
     */
    private String activityDataJson;
    private int videoDuration;
    private int resourceId;

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isLocked2() {
        return locked2;
    }

    public void setLocked2(boolean locked2) {
        this.locked2 = locked2;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowDownloadIcon() {
        return showDownloadIcon;
    }

    public void setShowDownloadIcon(boolean showDownloadIcon) {
        this.showDownloadIcon = showDownloadIcon;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setPostInstruction(String postInstruction) {
        this.postInstruction = postInstruction;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPrerequisite() {
        return prerequisite;
    }

    public void setPrerequisite(boolean prerequisite) {
        this.prerequisite = prerequisite;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    public long getVideoSeekPosition() {
        return videoSeekPosition;
    }

    public void setVideoSeekPosition(long videoSeekPosition) {
        this.videoSeekPosition = videoSeekPosition;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public long getDripEndDate() {
        return dripEndDate;
    }

    public void setDripEndDate(long dripEndDate) {
        this.dripEndDate = dripEndDate;
    }

    public long getDripdate() {
        return dripdate;
    }

    public void setDripdate(long dripdate) {
        this.dripdate = dripdate;
    }

    public int getDripDays() {
        return dripDays;
    }

    public void setDripDays(int dripDays) {
        this.dripDays = dripDays;
    }

    public int getDripTotalDays() {
        return dripTotalDays;
    }

    public void setDripTotalDays(int dripTotalDays) {
        this.dripTotalDays = dripTotalDays;
    }

    public boolean isForceVideoCompletion() {
        return forceVideoCompletion;
    }

    public void setForceVideoCompletion(boolean forceVideoCompletion) {
        this.forceVideoCompletion = forceVideoCompletion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityDataJson() {
        return activityDataJson;
    }

    public void setActivityDataJson(String activityDataJson) {
        this.activityDataJson = activityDataJson;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }


    public String getPostInstruction() {
        return postInstruction;
    }

    public int getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommentId() {
        return commentId;
    }
}

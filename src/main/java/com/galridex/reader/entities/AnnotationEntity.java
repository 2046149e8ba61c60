/*
 * Carries one annotation as plain values: its id, the owning section's id, color, segments,
 * selected text, trailing text, creation date and a note flag. Each setter stores its argument as
 * given and each getter returns it, with no checks or conversions, so null or empty strings pass
 * straight through.
 */
package com.galridex.reader.entities;

public class AnnotationEntity implements java.io.Serializable {
    private String color;
    private String id;
    private String sectionId;
    /**
     * Kept as one string; nothing in this class parses or splits it.
     */
    private String segments;
    private String selectedText;
    /**
     * Defaults to false, so an instance whose setIsNote is never called reads as not a note.
     */
    private boolean isNote;
    private String postText;
    private String createdDate;

    public void setColor(String color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSegments() {
        return segments;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public boolean isNote() {
        return isNote;
    }

    public void setIsNote(boolean isNote) {
        this.isNote = isNote;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getCreatedDate() {
        return createdDate;
    }


    public String getColor() {
        return color;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}

/*
 * Holds a subject category's title and whether it is selected; being Serializable, an instance can
 * be put into a Bundle or Intent.
 */
package com.galridex.reader.entities;

public class SubjectCategoryEntity implements java.io.Serializable {
    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

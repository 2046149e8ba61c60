// Stand-in for the meeting SDK's CustomizeInfo: an account's own wording of a notice before joining: its title and text (plain value)
package com.belrozo.videobox.confapp;

public class CustomizeInfo {
    private final String title;
    private final String description;

    public CustomizeInfo(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

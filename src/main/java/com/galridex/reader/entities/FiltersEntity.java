package com.galridex.reader.entities;

/**
 * One choice in the player's caption or quality list: its label, its key (a caption URL or a
 * quality's stream), and whether it is the selected one.
 */
public class FiltersEntity implements java.io.Serializable {
    private String label;
    private String languageKey;
    private boolean checked;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

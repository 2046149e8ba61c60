package app.search;

import com.google.gson.annotations.SerializedName;

/**
 * One search suggestion: the item's id, its title and the name shown for it (the title when the
 * server sends no separate name).
 */
public class SearchItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name != null ? name : title;
    }
}

// Stand-in for the meeting SDK's TemplateItem: a meeting template (its id and name) the schedule screen offers
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable id and name pair, written to the parcel and read back in that same order.
 */
public class TemplateItem implements Parcelable {
    private final String id, name;

    public TemplateItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return name; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(id); dest.writeString(name); }

    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {
        @Override public TemplateItem createFromParcel(Parcel in) { return new TemplateItem(in.readString(), in.readString()); }
        @Override public TemplateItem[] newArray(int size) { return new TemplateItem[size]; }
    };
}

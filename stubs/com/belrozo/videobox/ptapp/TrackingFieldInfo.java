// Stand-in for the meeting SDK's TrackingFieldInfo: a tracking field of the account (its name, the values it recommends, the value set)
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A Parcelable field whose value alone can change; the parcel holds field, recommended values,
 * then value, and reading rebuilds the values into a new ArrayList.
 */
public class TrackingFieldInfo implements Parcelable {
    private final String field;
    private final ArrayList<String> recommendValues;
    private String value;

    public TrackingFieldInfo(String field, ArrayList<String> recommendValues, String value) {
        this.field = field;
        this.recommendValues = recommendValues;
        this.value = value;
    }

    public String getField() { return field; }
    public ArrayList<String> getRecommendValues() { return recommendValues; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(field); dest.writeStringList(recommendValues); dest.writeString(value); }

    public static final Creator<TrackingFieldInfo> CREATOR = new Creator<TrackingFieldInfo>() {
        @Override public TrackingFieldInfo createFromParcel(Parcel in) {
            String f = in.readString();
            ArrayList<String> v = new ArrayList<>();
            in.readStringList(v);
            return new TrackingFieldInfo(f, v, in.readString());
        }
        @Override public TrackingFieldInfo[] newArray(int size) { return new TrackingFieldInfo[size]; }
    };
}

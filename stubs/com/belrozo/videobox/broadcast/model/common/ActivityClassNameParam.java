// Stand-in for the meeting SDK's ActivityClassNameParam: the class name of the screen that moved to the front or back, as a broadcast parcel
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityClassNameParam implements Parcelable {
    private final String className;

    public ActivityClassNameParam(String className) {
        this.className = className;
    }

    protected ActivityClassNameParam(Parcel in) {
        className = in.readString();
    }

    public String getClassName() {
        return className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
    }

    @Override
    public String toString() {
        return "ActivityClassNameParam{className=" + className + "}";
    }

    public static final Creator<ActivityClassNameParam> CREATOR = new Creator<ActivityClassNameParam>() {
        @Override
        public ActivityClassNameParam createFromParcel(Parcel in) {
            return new ActivityClassNameParam(in);
        }

        @Override
        public ActivityClassNameParam[] newArray(int size) {
            return new ActivityClassNameParam[size];
        }
    };
}

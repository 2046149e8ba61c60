/*
 * Wraps an integer event code and an opaque byte payload so they can travel inside an Android
 * Parcel. CREATOR rebuilds the object from the Parcel in the order writeToParcel wrote it.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CommonEventParam implements Parcelable {
    int event;
    byte[] content;

    public CommonEventParam(int event, byte[] content) {
        this.event = event;
        // The array is stored by reference, so later changes the caller makes to it show up in
        // getContent and in what gets parceled.
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    public int getEvent() {
        return event;
    }

    protected CommonEventParam(Parcel in) {
        event = in.readInt();
        // createByteArray reads the length-prefixed array that writeByteArray produced, so a null
        // content comes back as null.
        content = in.createByteArray();
    }

    @Override
    public String toString() {
        return "ZmPtCommonEventParam{" +
                "event=" + event +
                ", content=" + Arrays.toString(content) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(event);
        dest.writeByteArray(content);
    }

    public static final Creator<CommonEventParam> CREATOR = new Creator<CommonEventParam>() {
        @Override
        public CommonEventParam createFromParcel(Parcel in) {
            return new CommonEventParam(in);
        }

        @Override
        public CommonEventParam[] newArray(int size) {
            return new CommonEventParam[size];
        }
    };
}

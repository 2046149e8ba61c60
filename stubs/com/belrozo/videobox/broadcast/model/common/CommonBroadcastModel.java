// Stand-in for the meeting SDK's CommonBroadcastModel: an event sent to the main process: its kind (plain value)
package com.belrozo.videobox.broadcast.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonBroadcastModel implements Parcelable {
    private final int type;

    public CommonBroadcastModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static final Creator<CommonBroadcastModel> CREATOR = new Creator<CommonBroadcastModel>() {
        @Override
        public CommonBroadcastModel createFromParcel(Parcel in) {
            return new CommonBroadcastModel(in.readInt());
        }

        @Override
        public CommonBroadcastModel[] newArray(int size) {
            return new CommonBroadcastModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}

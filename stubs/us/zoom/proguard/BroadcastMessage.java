// Stand-in for the meeting SDK's BroadcastMessage: an event the meeting and main processes send each other: a type and its parcel
package us.zoom.proguard;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadcastMessage implements Parcelable {
    private final int type;
    private final Parcelable data;

    public BroadcastMessage(int type, Parcelable data) {
        this.type = type;
        this.data = data;
    }

    protected BroadcastMessage(Parcel in) {
        type = in.readInt();
        data = in.readParcelable(BroadcastMessage.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public Parcelable getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(data, flags);
    }

    @Override
    public String toString() {
        return "BroadcastMessage{type=" + type + ", data=" + data + "}";
    }

    public static final Creator<BroadcastMessage> CREATOR = new Creator<BroadcastMessage>() {
        @Override
        public BroadcastMessage createFromParcel(Parcel in) {
            return new BroadcastMessage(in);
        }

        @Override
        public BroadcastMessage[] newArray(int size) {
            return new BroadcastMessage[size];
        }
    };
}

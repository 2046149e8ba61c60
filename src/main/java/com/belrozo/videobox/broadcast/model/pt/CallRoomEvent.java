/*
 * Carries an integer event code, a long result and a meeting flag inside an Android Parcel, and
 * CREATOR rebuilds the object on the receiving side. Only getters are exposed, so the values are
 * fixed once the object is constructed.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRoomEvent implements Parcelable {
    private int event;
    private long result;
    private boolean activeMeeting;

    public CallRoomEvent(int event, long result, boolean activeMeeting) {
        this.event = event;
        this.result = result;
        this.activeMeeting = activeMeeting;
    }

    public int getEvent() {
        return event;
    }

    public long getResult() {
        return result;
    }

    public boolean isActiveMeeting() {
        return activeMeeting;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: int, then long, then byte.
     * Changing either side alone shifts every later field, and any nonzero byte reads back as
     * true.
     */
    protected CallRoomEvent(Parcel in) {
        event = in.readInt();
        result = in.readLong();
        activeMeeting = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "ZmCallRoomEvent{" +
                "event=" + event +
                ", result=" + result +
                ", isActiveMeeting=" + activeMeeting +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(event);
        dest.writeLong(result);
        // The boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (activeMeeting ? 1 : 0));
    }

    public static final Creator<CallRoomEvent> CREATOR = new Creator<CallRoomEvent>() {
        @Override
        public CallRoomEvent createFromParcel(Parcel in) {
            return new CallRoomEvent(in);
        }

        @Override
        public CallRoomEvent[] newArray(int size) {
            return new CallRoomEvent[size];
        }
    };
}

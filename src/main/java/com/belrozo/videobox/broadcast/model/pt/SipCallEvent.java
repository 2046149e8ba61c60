/*
 * Pairs an integer status with a call ID string so they can be passed inside an Android Parcel.
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

public class SipCallEvent implements Parcelable {
    int status;
    String callId;

    public SipCallEvent(int status, String callId) {
        this.status = status;
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads status and then callId, the same order writeToParcel uses. A null callId that was
     * written out reads back as null.
     */
    protected SipCallEvent(Parcel in) {
        status = in.readInt();
        callId = in.readString();
    }

    @Override
    public String toString() {
        // callId is wrapped in single quotes, so a null ID prints as 'null'.
        return "ZmSipCallEvent{" +
                "status=" + status +
                ", callId='" + callId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(callId);
    }

    public static final Creator<SipCallEvent> CREATOR = new Creator<SipCallEvent>() {
        @Override
        public SipCallEvent createFromParcel(Parcel in) {
            return new SipCallEvent(in);
        }

        @Override
        public SipCallEvent[] newArray(int size) {
            return new SipCallEvent[size];
        }
    };
}

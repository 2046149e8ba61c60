// Stand-in for the meeting SDK's TransformAction: what the green-room transform does: turn the green room into the meeting or back
package com.belrozo.videobox.conference.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransformAction implements Parcelable {
    public static final int GREEN_ROOM_TO_MEETING = 1;
    public static final int MEETING_TO_GREEN_ROOM = 2;

    private final int action;

    public TransformAction(int action) {
        this.action = action;
    }

    protected TransformAction(Parcel in) {
        action = in.readInt();
    }

    public int getAction() {
        return action;
    }

    public boolean isToMeeting() {
        return action == GREEN_ROOM_TO_MEETING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
    }

    public static final Creator<TransformAction> CREATOR = new Creator<TransformAction>() {
        @Override
        public TransformAction createFromParcel(Parcel in) {
            return new TransformAction(in);
        }

        @Override
        public TransformAction[] newArray(int size) {
            return new TransformAction[size];
        }
    };
}

// Stand-in for the meeting SDK's CallRoomFailInfo: a failed call out to a room system (plain value)
package com.belrozo.videobox.conference.viewmodel.model.ui;

public class CallRoomFailInfo {
    private final RoomItem roomItem;
    private final int callOption;

    public CallRoomFailInfo(RoomItem roomItem, int callOption) {
        this.roomItem = roomItem;
        this.callOption = callOption;
    }

    public RoomItem getRoomItem() {
        return roomItem;
    }

    public int getCallOption() {
        return callOption;
    }

    /** The room system called. */
    public static class RoomItem {
        private final String displayName, address;

        public RoomItem(String displayName, String address) {
            this.displayName = displayName;
            this.address = address;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getAddress() {
            return address;
        }
    }
}

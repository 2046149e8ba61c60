// Stand-in for the meeting SDK's PhoneProtos: the phone core's messages (protocol buffers in the SDK; plain values here)
package com.belrozo.videobox.ptapp;

public final class PhoneProtos {
    private PhoneProtos() {
    }

    public static final class PBXEmergencyNumberProto {
        private final boolean isEmergency;

        public PBXEmergencyNumberProto(boolean isEmergency) {
            this.isEmergency = isEmergency;
        }

        public boolean getIsEmergency() {
            return isEmergency;
        }
    }
}

// Stand-in for the meeting SDK's PhoneProtos: the phone core's messages (protocol buffers in the SDK; plain values here)
package com.belrozo.videobox.ptapp;

/**
 * Plain value holders for phone-core messages, with a builder only for the caller ID.
 */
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

    // ringtones, phone numbers
    public static final class CloudPBX {
        private final String extension;

        public CloudPBX(String extension) {
            this.extension = extension;
        }

        public String getExtension() { return extension; }
    }

    public static final class SipCallerIDProto {
        private final int type, extensionLevel;
        private final String number, displayNumber, name;

        private SipCallerIDProto(Builder b) {
            type = b.type;
            extensionLevel = b.extensionLevel;
            number = b.number;
            displayNumber = b.displayNumber;
            name = b.name;
        }

        public int getType() { return type; }
        public int getExtensionLevel() { return extensionLevel; }
        public String getNumber() { return number; }
        public String getDisplayNumber() { return displayNumber; }
        public String getName() { return name; }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private int type, extensionLevel;
            private String number = "", displayNumber = "", name = "";

            public Builder setType(int v) { type = v; return this; }
            public Builder setExtensionLevel(int v) { extensionLevel = v; return this; }
            /**
             * The flag is dropped and the built caller ID has no getter for it, whereas a protobuf
             * builder setter stores its field.
             */
            public Builder setIsTypePrimaryExtension(boolean v) { return this; }
            public Builder setNumber(String v) { number = v; return this; }
            public Builder setDisplayNumber(String v) { displayNumber = v; return this; }
            public Builder setName(String v) { name = v; return this; }
            public SipCallerIDProto build() { return new SipCallerIDProto(this); }
        }
    }
}

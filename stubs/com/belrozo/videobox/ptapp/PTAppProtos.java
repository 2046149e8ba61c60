// Stand-in for the meeting SDK's PTAppProtos: the main app's data messages (here plain immutable classes with builders): ringtones and the ringtone set for a phone number
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public final class PTAppProtos {
    private PTAppProtos() {
    }

    public static final class RingtoneDataProto {
        private final String id, displayName, path;

        public RingtoneDataProto(String id, String displayName, String path) {
            this.id = id;
            this.displayName = displayName;
            this.path = path;
        }

        public String getId() { return id; }
        public String getDisplayName() { return displayName; }
        public String getPath() { return path; }
    }

    public static final class PhoneRingtoneProto {
        private final String phone, ringtone;

        private PhoneRingtoneProto(String phone, String ringtone) {
            this.phone = phone;
            this.ringtone = ringtone;
        }

        public String getPhone() { return phone; }
        public String getRingtone() { return ringtone; }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String phone = "", ringtone = "";

            public Builder setPhone(String phone) { this.phone = phone; return this; }
            public Builder setRingtone(String ringtone) { this.ringtone = ringtone; return this; }
            public PhoneRingtoneProto build() { return new PhoneRingtoneProto(phone, ringtone); }
        }
    }

    public static final class PhoneRingtoneProtoList {
        private final List<PhoneRingtoneProto> phoneList;

        private PhoneRingtoneProtoList(List<PhoneRingtoneProto> phoneList) {
            this.phoneList = phoneList;
        }

        public List<PhoneRingtoneProto> getPhoneListList() { return phoneList; }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<PhoneRingtoneProto> phoneList = new ArrayList<>();

            public Builder addPhoneList(PhoneRingtoneProto p) { phoneList.add(p); return this; }
            public int getPhoneListCount() { return phoneList.size(); }
            public PhoneRingtoneProtoList build() { return new PhoneRingtoneProtoList(new ArrayList<>(phoneList)); }
        }
    }
}

// Stand-in for the meeting SDK's PTAppProtos: the main app core's messages (protocol buffers in the SDK; plain values here)
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain Java value classes with no protobuf machinery: constructors and builders keep whatever
 * they are given, null included, whereas generated protobuf builders throw on a null setter
 * argument and their string getters never return null.
 */
public final class PTAppProtos {
    private PTAppProtos() {
    }

    /** A plan the account may buy: its store product id and billing cycle in months. */
    public static final class InAppSubscription {
        private final String subscriptionId;
        private final int billingCycle;

        public InAppSubscription(String subscriptionId, int billingCycle) {
            this.subscriptionId = subscriptionId;
            this.billingCycle = billingCycle;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public int getBillingCycle() {
            return billingCycle;
        }

        @Override
        public String toString() {
            return "subscription_id: " + subscriptionId + " billing_cycle: " + billingCycle;
        }
    }

    /** The account's in-app billing: its plans and the id the store gets for it. */
    public static final class InAppBilling {
        private final List<InAppSubscription> availableSubscriptions;
        private final String obfuscatedAccountId;

        public InAppBilling(List<InAppSubscription> availableSubscriptions, String obfuscatedAccountId) {
            this.availableSubscriptions = new ArrayList<>(availableSubscriptions);
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public List<InAppSubscription> getAvailableSubscriptionList() {
            return Collections.unmodifiableList(availableSubscriptions);
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }

        @Override
        public String toString() {
            return "available_subscription: " + availableSubscriptions + " obfuscated_account_id: " + obfuscatedAccountId;
        }
    }

    /** A billing change the web pushes to the app. */
    public static final class InAppBillingPush {
        private final int action;

        public InAppBillingPush(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    // ringtones, phone numbers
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

        /**
         * This returns the builder's copied ArrayList itself, so callers can change it, unlike a
         * protobuf repeated-field getter, which returns an unmodifiable list.
         */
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

    /** A file storage service's sign-in result. */
    public static final class FileStorageAuthResult {
        private final boolean result;

        public FileStorageAuthResult(boolean result) {
            this.result = result;
        }

        public boolean getResult() { return result; }
    }

    // the dialog proxy: a call invitation: who calls, for which meeting, whether it timed out
    public static final class InvitationItem {
        private final String fromUserScreenName;
        private final long meetingNumber;
        private final boolean isTimeOut;

        public InvitationItem(String fromUserScreenName, long meetingNumber, boolean isTimeOut) {
            this.fromUserScreenName = fromUserScreenName;
            this.meetingNumber = meetingNumber;
            this.isTimeOut = isTimeOut;
        }

        public String getFromUserScreenName() {
            return fromUserScreenName;
        }

        public long getMeetingNumber() {
            return meetingNumber;
        }

        public boolean getIsTimeOut() {
            return isTimeOut;
        }

        /**
         * This writes with DataOutputStream (a modified-UTF-8 name, an eight-byte number, a
         * one-byte flag) instead of the protobuf wire format, so only this stub's parseFrom reads
         * it back, and a null name throws NullPointerException.
         */
        public byte[] toByteArray() {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.DataOutputStream out = new java.io.DataOutputStream(bytes)) {
                out.writeUTF(fromUserScreenName);
                out.writeLong(meetingNumber);
                out.writeBoolean(isTimeOut);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public static InvitationItem parseFrom(byte[] data) throws us.google.protobuf.InvalidProtocolBufferException {
            try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data))) {
                return new InvitationItem(in.readUTF(), in.readLong(), in.readBoolean());
            } catch (java.io.IOException e) {
                throw new us.google.protobuf.InvalidProtocolBufferException("not an invitation: " + e);
            }
        }
    }
}

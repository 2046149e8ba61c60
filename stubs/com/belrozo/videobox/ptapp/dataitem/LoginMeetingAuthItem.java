// Stand-in for the meeting SDK's LoginMeetingAuthItem: who may join (an authentication option: its id, name and, for the domain option, its domains)
package com.belrozo.videobox.ptapp.dataitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable auth option; the domain flag goes into the parcel as an int, 1 for true, and any
 * other int reads back as false.
 */
public class LoginMeetingAuthItem implements Parcelable {
    private final String authId, authName, domains;
    private final boolean domainOption;

    public LoginMeetingAuthItem(String authId, String authName, boolean domainOption, String domains) {
        this.authId = authId;
        this.authName = authName;
        this.domainOption = domainOption;
        this.domains = domains;
    }

    public String getAuthId() { return authId; }
    public String getAuthName() { return authName; }
    public boolean isDomainOption() { return domainOption; }
    public String getDomains() { return domains; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(authId); dest.writeString(authName); dest.writeInt(domainOption ? 1 : 0); dest.writeString(domains); }

    public static final Creator<LoginMeetingAuthItem> CREATOR = new Creator<LoginMeetingAuthItem>() {
        @Override public LoginMeetingAuthItem createFromParcel(Parcel in) { return new LoginMeetingAuthItem(in.readString(), in.readString(), in.readInt() == 1, in.readString()); }
        @Override public LoginMeetingAuthItem[] newArray(int size) { return new LoginMeetingAuthItem[size]; }
    };
}

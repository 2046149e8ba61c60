/*
 * Packages a login outcome for transport between components: a success flag, a urlAction string
 * and a screen name. The values are flattened into an Android Parcel and restored through CREATOR.
 */
package com.belrozo.videobox.broadcast.model.pt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录状态的相关参数封装
 */
public class LoginResultEventParam implements Parcelable {
    boolean loginSuccess;
    String urlAction;
    String screenName;

    public String getScreenName() {
        return screenName;
    }

    public String getUrlAction() {
        return urlAction;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    /**
     * Field order must match writeToParcel: the byte flag first, then urlAction, then screenName.
     * readString gives back null wherever null was written.
     */
    protected LoginResultEventParam(Parcel in) {
        loginSuccess = in.readByte() != 0;
        urlAction = in.readString();
        screenName = in.readString();
    }

    /**
     * The values are stored as given, with no null or format checks on either string.
     */
    public LoginResultEventParam(boolean isLoginSuccess, String urlAction, String screenName) {
        this.loginSuccess = isLoginSuccess;
        this.urlAction = urlAction;
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return "ZmPtLoginResultEventParam{" +
                "isLoginSuccess=" + loginSuccess +
                ", urlAction='" + urlAction + '\'' +
                ", screenName='" + screenName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true becomes byte 1 and false becomes byte 0, which matches the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (loginSuccess ? 1 : 0));
        dest.writeString(urlAction);
        dest.writeString(screenName);
    }

    public static final Creator<LoginResultEventParam> CREATOR = new Creator<LoginResultEventParam>() {
        @Override
        public LoginResultEventParam createFromParcel(Parcel in) {
            return new LoginResultEventParam(in);
        }

        @Override
        public LoginResultEventParam[] newArray(int size) {
            return new LoginResultEventParam[size];
        }
    };
}

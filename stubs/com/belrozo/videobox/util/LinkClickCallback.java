// Stand-in for the meeting SDK's LinkClickCallback: told which link, number or address a tap on linked text hit
package com.belrozo.videobox.util;

public interface LinkClickCallback {
    void onUrlClick(String url);

    void onPhoneNumberClick(String number);

    void onEmailClick(String email);
}

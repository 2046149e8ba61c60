// Stand-in for the meeting SDK's NameInputInfo: what the name and password dialog asks before joining (plain value)
package com.belrozo.videobox.conference.model.parceable;

public class NameInputInfo {
    private boolean showScreenName = true, showPasswordError;
    private String screenName = "";

    public boolean isShowScreenName() {
        return showScreenName;
    }

    public void setShowScreenName(boolean show) {
        showScreenName = show;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public boolean isShowPasswordError() {
        return showPasswordError;
    }

    public void setShowPasswordError(boolean show) {
        showPasswordError = show;
    }
}

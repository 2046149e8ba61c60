// Stand-in for the meeting SDK's JoinConfirmModel: sends what the user confirms before joining (name and password, the meeting's status) to the meeting
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class JoinConfirmModel {
    public void setScreenNamePrefilled(boolean prefilled) {
    }

    public void confirmPasswordAndName(String password, String screenName) {
        ConfInstManager.getInstance().getDefaultConfInst().confirmPasswordAndName(password, screenName);
    }

    public void onMeetingStatusConfirmed() {
    }
}

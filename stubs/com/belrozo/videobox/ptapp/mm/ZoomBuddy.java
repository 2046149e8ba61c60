// Stand-in for the meeting SDK's ZoomBuddy: a messenger contact (native in the SDK), as the host sets it
package com.belrozo.videobox.ptapp.mm;

public class ZoomBuddy {
    private final String jid;
    private final String screenName;
    private final String email;

    public ZoomBuddy(String jid, String screenName, String email) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return screenName;
    }
}

// Stand-in for the meeting SDK's IMAddrBookItem: a contact: its JID and screen name
package com.belrozo.videobox.view;

public class IMAddrBookItem {
    private final String jid;
    private final String screenName;

    public IMAddrBookItem(String jid, String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public String toString() {
        return screenName;
    }
}

// Stand-in for the meeting SDK's AttestationParser (as the files tab names it): which file requests are still pending. Files here are
// in their chats as the host sets them; no upload or download is under way, so none is pending.
package com.belrozo.videobox.view.mm;

public class AttestationParser {
    private static final AttestationParser instance = new AttestationParser();

    public static AttestationParser getInstance() {
        return instance;
    }

    public boolean isPending(String reqId) {
        return false;
    }
}

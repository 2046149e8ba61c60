// Stand-in for the meeting SDK's AsyncRespondShareLinkEvent: what the whiteboard core reports with onAsyncRespondShareLink, as one value
package com.belrozo.annotate.event;

public class AsyncRespondShareLinkEvent {
    public final int expiredTime;
    public final int result;
    public final String link;
    public final int status;
    public final int type;

    public AsyncRespondShareLinkEvent(int expiredTime, int result, String link, int status, int type) {
        this.expiredTime = expiredTime;
        this.result = result;
        this.link = link;
        this.status = status;
        this.type = type;
    }
}

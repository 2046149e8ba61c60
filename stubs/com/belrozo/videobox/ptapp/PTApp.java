// Stand-in for the meeting SDK's PTApp: the main app core (native in the SDK): the signed-in account, its billing and web addresses, as the host sets them
package com.belrozo.videobox.ptapp;

import android.util.SparseArray;

import com.belrozo.videobox.ptapp.PTAppProtos.InAppBilling;

public class PTApp {
    private static final PTApp instance = new PTApp();
    private boolean webSignedOn;
    private boolean fileTransferDisabled;
    private InAppBilling inAppBilling;
    private final SparseArray<String> urls = new SparseArray<>();

    public static PTApp getInstance() {
        return instance;
    }

    public boolean isWebSignedOn() {
        return webSignedOn;
    }

    public void setWebSignedOn(boolean signedOn) {
        webSignedOn = signedOn;
    }

    public boolean isFileTransferDisabled() {
        return fileTransferDisabled;
    }

    /** A web address of the account's service by its type (20 and 21: the privacy policy pages). */
    public String getURLByType(int type) {
        return urls.get(type);
    }

    /** The native phone-number helper; the stand-in has none. */
    public com.belrozo.videobox.sip.server.ZMPhoneNumberHelper getZMPhoneNumberHelper() {
        return null;
    }

    public void setInAppBilling(InAppBilling billing) {
        inAppBilling = billing;
    }

    /** Asks for the account's plans; the answer comes through PTUI (none without a signed-in account). */
    public void getInAppSubscriptions() {
        if (webSignedOn && inAppBilling != null) PTUI.getInstance().sinkInAppSubscriptionUpdate(inAppBilling);
    }

    // ringtones
    private final com.belrozo.videobox.common.ZMRingtoneMgr ringtoneMgr = new com.belrozo.videobox.common.ZMRingtoneMgr();

    public com.belrozo.videobox.common.ZMRingtoneMgr getZMRingtoneMgr() {
        return ringtoneMgr;
    }

    // the messenger (chat links, session files)
    private final com.belrozo.videobox.ptapp.mm.ZoomMessenger zoomMessenger = new com.belrozo.videobox.ptapp.mm.ZoomMessenger();

    public com.belrozo.videobox.ptapp.mm.ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    private final com.belrozo.videobox.ptapp.mm.SearchMgr searchMgr = new com.belrozo.videobox.ptapp.mm.SearchMgr();

    public com.belrozo.videobox.ptapp.mm.SearchMgr getSearchMgr() {
        return searchMgr;
    }

    // session files
    private final com.belrozo.videobox.ptapp.mm.ZoomFileContentMgr fileContentMgr = new com.belrozo.videobox.ptapp.mm.ZoomFileContentMgr();

    public com.belrozo.videobox.ptapp.mm.ZoomFileContentMgr getZoomFileContentMgr() {
        return fileContentMgr;
    }
}

// Stand-in for the meeting SDK's CmmSIPCallManager: the SDK's phone-call manager: the country calls are made from (this device's)
package com.belrozo.videobox.sip.server;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager instance = new CmmSIPCallManager();

    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    public int getCallingCountryCode() {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry());
    }

    // this user's cloud PBX (its extension), set by the host
    private com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX cloudPBX;

    public com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX getCloudPBX() {
        return cloudPBX;
    }

    public void setCloudPBX(com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX pbx) {
        cloudPBX = pbx;
    }
}

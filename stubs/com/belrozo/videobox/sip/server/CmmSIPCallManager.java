// Stand-in for the meeting SDK's CmmSIPCallManager: the phone system; holds this user's cloud PBX (its extension), set by the host
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager instance = new CmmSIPCallManager();
    private CloudPBX cloudPBX;

    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    public CloudPBX getCloudPBX() {
        return cloudPBX;
    }

    public void setCloudPBX(CloudPBX pbx) {
        cloudPBX = pbx;
    }
}

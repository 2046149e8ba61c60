// Stand-in for the meeting SDK's ZMPhoneNumberHelper: the SDK's native phone-number helper (none here: PTApp has no helper, so callers use LibPNWrapper)
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.PhoneProtos;

public interface ZMPhoneNumberHelper {
    PhoneProtos.PBXEmergencyNumberProto queryEmergencyNumber(String number, String callingLocation);
}

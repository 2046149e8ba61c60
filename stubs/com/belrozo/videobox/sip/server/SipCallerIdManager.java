// Stand-in for the meeting SDK's SipCallerIdManager: the phone numbers this user may call from (set by the host)
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.PhoneProtos.SipCallerIDProto;

import java.util.ArrayList;
import java.util.List;

public class SipCallerIdManager {
    private static final SipCallerIdManager instance = new SipCallerIdManager();
    private final List<SipCallerIDProto> callerIds = new ArrayList<>();

    public static SipCallerIdManager getInstance() {
        return instance;
    }

    public List<SipCallerIDProto> getCallerIds() {
        return new ArrayList<>(callerIds);
    }

    public void setCallerIds(List<SipCallerIDProto> ids) {
        callerIds.clear();
        callerIds.addAll(ids);
    }
}

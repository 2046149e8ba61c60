// Stand-in for the meeting SDK's ZMRingtoneMgr: the ringtones the app offers (three stock ones) and the ringtone chosen for each phone number
package com.belrozo.videobox.common;

import com.belrozo.videobox.ptapp.PTAppProtos.PhoneRingtoneProto;
import com.belrozo.videobox.ptapp.PTAppProtos.PhoneRingtoneProtoList;
import com.belrozo.videobox.ptapp.PTAppProtos.RingtoneDataProto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZMRingtoneMgr {
    private final List<RingtoneDataProto> ringtones = new ArrayList<>();
    private final Map<String, String> phoneRingtones = new LinkedHashMap<>();
    private boolean phoneRingtonesSaved;

    public static boolean isRingtoneEnabled() {
        return true;
    }

    public static boolean needsRingtoneRefresh() {
        return true;
    }

    public void refreshRingtones(boolean force) {
        if (!ringtones.isEmpty() && !force) return;
        ringtones.clear();
        ringtones.add(new RingtoneDataProto("ring_classic", "Classic", "ringtones/classic.ogg"));
        ringtones.add(new RingtoneDataProto("ring_chime", "Chime", "ringtones/chime.ogg"));
        ringtones.add(new RingtoneDataProto("ring_pulse", "Pulse", "ringtones/pulse.ogg"));
    }

    public List<RingtoneDataProto> getRingtones() {
        return ringtones;
    }

    public RingtoneDataProto getRingtoneData(String id) {
        for (RingtoneDataProto r : ringtones) if (r.getId().equals(id)) return r;
        return null;
    }

    public String getDefaultRingtone() {
        return ringtones.isEmpty() ? null : ringtones.get(0).getId();
    }

    public int getAudioOptions() {
        return 0;
    }

    /** Null until the numbers' ringtones were first saved. */
    public List<PhoneRingtoneProto> getPhoneRingtones() {
        if (!phoneRingtonesSaved) return null;
        List<PhoneRingtoneProto> list = new ArrayList<>();
        for (Map.Entry<String, String> e : phoneRingtones.entrySet())
            list.add(PhoneRingtoneProto.newBuilder().setPhone(e.getKey()).setRingtone(e.getValue()).build());
        return list;
    }

    public void savePhoneRingtones(PhoneRingtoneProtoList list) {
        phoneRingtonesSaved = true;
        for (PhoneRingtoneProto p : list.getPhoneListList()) phoneRingtones.put(p.getPhone(), p.getRingtone());
    }

    public void setPhoneRingtone(String number, String ringtone) {
        phoneRingtonesSaved = true;
        phoneRingtones.put(number, ringtone);
    }
}

// Stand-in for the meeting SDK's LibPNWrapper: the SDK's phone-number library wrapper, over Google's libphonenumber: is a number an emergency number where it is called from
package com.belrozo.videobox.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;

public final class LibPNWrapper {
    private LibPNWrapper() {
    }

    /** number in +country form ("+86110"); location the calling country code ("86" or "+86"), or empty. */
    public static boolean isEmergencyNumber(String number, String location) {
        if (number == null || !number.startsWith("+")) return false;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String digits = number.substring(1);
        for (int len = 1; len <= 3 && len < digits.length(); len++) {
            int code = Integer.parseInt(digits.substring(0, len));
            String region = util.getRegionCodeForCountryCode(code);
            if ("ZZ".equals(region)) continue;
            String loc = location == null ? "" : location.replace("+", "");
            if (!loc.isEmpty() && !loc.equals(String.valueOf(code))) return false;
            return ShortNumberInfo.getInstance().isEmergencyNumber(digits.substring(len), region);
        }
        return false;
    }
}

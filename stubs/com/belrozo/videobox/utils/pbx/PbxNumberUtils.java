// Stand-in for the meeting SDK's PbxNumberUtils: phone numbers of the phone system: short extensions, E.164 form and display form (libphonenumber)
package com.belrozo.videobox.utils.pbx;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PbxNumberUtils {
    private PbxNumberUtils() {
    }

    /** An extension: at most six digits. */
    public static boolean isShortNumber(String number) {
        return number != null && number.replaceAll("[^0-9]", "").length() <= 6;
    }

    public static String normalizeNumber(String number) {
        try {
            PhoneNumberUtil u = PhoneNumberUtil.getInstance();
            return u.format(u.parse(number, "US"), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return number;
        }
    }

    public static String formatNumber(String number) {
        try {
            PhoneNumberUtil u = PhoneNumberUtil.getInstance();
            return u.format(u.parse(number, "US"), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            return number;
        }
    }
}

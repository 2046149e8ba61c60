// Stand-in for io.michaelrocks:libphonenumber-android (not served by Maven Central): the same API over Google's libphonenumber (com.googlecode.libphonenumber), which is served; only the members the app calls.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

import com.google.i18n.phonenumbers.Phonenumber;

/** Parses phone numbers and maps country calling codes to regions, through Google's libphonenumber. */
public class PhoneNumberUtil {
    private final com.google.i18n.phonenumbers.PhoneNumberUtil util;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil util) {
        this.util = util;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        try {
            return util.parse(numberToParse, defaultRegion);
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e);
        }
    }

    public String getRegionCodeForCountryCode(int countryCallingCode) {
        return util.getRegionCodeForCountryCode(countryCallingCode);
    }
}

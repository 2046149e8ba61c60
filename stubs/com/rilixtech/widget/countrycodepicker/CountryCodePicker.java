// Stand-in for the rilixtech CountryCodePicker view (com.github.joielechong:countrycodepicker): not served by Maven Central; only the members the app calls.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Shows the selected country's calling code ("+91"). The country is chosen by its ISO name code;
 * its calling code comes from libphonenumber's metadata.
 */
public class CountryCodePicker extends LinearLayout {
    private final TextView codeView;
    private String nameCode = "IN";
    private int phoneCode = 91;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        codeView = new TextView(context);
        addView(codeView);
        String region = Locale.getDefault().getCountry();
        if (!setCountry(region)) {
            setCountry("IN");
        }
    }

    private boolean setCountry(String code) {
        if (code == null) {
            return false;
        }
        String upper = code.trim().toUpperCase(Locale.ROOT);
        int calling = PhoneNumberUtil.getInstance().getCountryCodeForRegion(upper);
        if (calling == 0) {
            return false;
        }
        nameCode = upper;
        phoneCode = calling;
        codeView.setText("+" + calling);
        return true;
    }

    /** Selects the country with this ISO 3166 code (e.g. "US"); an unknown code keeps the current one. */
    public void setDefaultCountryUsingNameCodeAndApply(String defaultCountryNameCode) {
        setCountry(defaultCountryNameCode);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneCode;
    }

    /** Formats numbers typed into the given field as phone numbers. */
    public void registerPhoneNumberTextView(TextView textView) {
        textView.addTextChangedListener(new PhoneNumberFormattingTextWatcher(nameCode));
    }
}

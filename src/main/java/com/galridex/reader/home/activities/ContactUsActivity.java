package com.galridex.reader.home.activities;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

/**
 * Shows how to reach the organisation: the domain's mobile contact page, like the FAQ screen.
 */
public class ContactUsActivity extends FaqActivity {

    @Override
    protected String title(ApplicationLevel applicationLevel) {
        return applicationLevel.getLocalizedString(R.string.contactus, "contactus");
    }

    @Override
    protected String page() {
        return "contactus";
    }
}

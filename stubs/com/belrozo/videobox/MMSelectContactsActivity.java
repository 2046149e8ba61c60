// Stand-in for the meeting SDK's MMSelectContactsActivity: its parameters for picking contacts (e.g. the PMI meeting's alternative hosts)
package com.belrozo.videobox;

import java.io.Serializable;
import java.util.ArrayList;

public class MMSelectContactsActivity {
    public static class SelectContactsParamter implements Serializable {
        public String title;
        public ArrayList<String> preSelectedItems = new ArrayList<>();
    }
}

// Stand-in for the meeting SDK's ApproveOrBlockRegionsOptionParcelItem: a meeting option the PMI page hands to its option page (the chosen values)
package com.belrozo.videobox.confapp.meeting;

import java.io.Serializable;
import java.util.ArrayList;

public class ApproveOrBlockRegionsOptionParcelItem implements Serializable {
    private final ArrayList<String> values;

    public ApproveOrBlockRegionsOptionParcelItem(ArrayList<String> values) {
        this.values = values;
    }

    public ArrayList<String> getValues() {
        return values;
    }
}

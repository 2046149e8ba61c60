/*
 * Tracking id and item name with no setters or constructor, so both stay null unless filled
 * reflectively.
 */
package com.galridex.reader.entities;

public class TrackItem implements java.io.Serializable {
    private String pickrrTrackingId;
    private String itemName;

    public String getPickrrTrackingId() {
        return pickrrTrackingId;
    }

    public String getItemName() {
        return itemName;
    }

}

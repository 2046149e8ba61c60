// Stand-in for the meeting SDK's BORoomItem: a breakout room as a row of the room list, with its selection
package com.belrozo.videobox.confapp.bo.model;

import com.belrozo.videobox.confapp.bo.BOObject;

public class BORoomItem {
    private BOObject boObject;
    private boolean select;

    public BOObject getBoObject() { return boObject; }
    public void setBoObject(BOObject boObject) { this.boObject = boObject; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}

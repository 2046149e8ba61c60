// Stand-in for the meeting SDK's ConfVideoBackgroundItem: one virtual background (an image, or the none / blur / add button)
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

public class ConfVideoBackgroundItem {
    private String path = "", name = "", accName = "";
    private int drawableRes, type;
    private boolean noneBtn, blurBtn, addBtn, selected, adminAdded;

    public ConfVideoBackgroundItem() {
    }

    public ConfVideoBackgroundItem(String path, String name, int type, boolean adminAdded) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.adminAdded = adminAdded;
    }

    public String getPath() { return path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public int getDrawableRes() { return drawableRes; }
    public void setDrawableRes(int drawableRes) { this.drawableRes = drawableRes; }
    public boolean isNoneBtn() { return noneBtn; }
    public void setNoneBtn(boolean noneBtn) { this.noneBtn = noneBtn; }
    public boolean isBlurBtn() { return blurBtn; }
    public void setBlurBtn(boolean blurBtn) { this.blurBtn = blurBtn; }
    public boolean isAddBtn() { return addBtn; }
    public void setAddBtn(boolean addBtn) { this.addBtn = addBtn; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isAdminAddedVB() { return adminAdded; }
    public boolean isForceSelectedVB() { return false; }
    public boolean isOnZoomSummitVB() { return false; }
    public boolean isBrandingVB() { return false; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
}

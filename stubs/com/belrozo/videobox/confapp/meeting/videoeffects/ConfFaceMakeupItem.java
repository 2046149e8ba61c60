// Stand-in for the meeting SDK's ConfFaceMakeupItem: one video filter or studio effect (or the none / add button) in the effects lists
package com.belrozo.videobox.confapp.meeting.videoeffects;

public class ConfFaceMakeupItem {
    private int type, index, category, drawableRes;
    private String name = "", data = "", thumbnail = "", accName = "";
    private boolean noneBtn, addBtn, title, selected;

    public ConfFaceMakeupItem() {
    }

    public ConfFaceMakeupItem(int type, int index, int category, String name, String thumbnail) {
        this.type = type;
        this.index = index;
        this.category = category;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public int getType() { return type; }
    public int getIndex() { return index; }
    public int getCategory() { return category; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getThumbnail() { return thumbnail; }
    public int getDrawableRes() { return drawableRes; }
    public void setDrawableRes(int drawableRes) { this.drawableRes = drawableRes; }
    public boolean isNoneBtn() { return noneBtn; }
    public void setNoneBtn(boolean noneBtn) { this.noneBtn = noneBtn; }
    public boolean isAddBtn() { return addBtn; }
    public boolean isTitle() { return title; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
}

// Stand-in for the meeting SDK's ZMSimpleMenuItem: an entry of a meeting menu or action sheet: its action code, label and icon
package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

public class ZMSimpleMenuItem implements IZMListItem {
    private final int action;
    private final String label;
    private String subLabel;
    private int iconRes = -1, textColor;
    private Drawable icon;
    private boolean disable, selected;

    public ZMSimpleMenuItem(int action, String label) {
        this.action = action;
        this.label = label;
    }

    public ZMSimpleMenuItem(int action, String label, int iconRes) {
        this(action, label);
        this.iconRes = iconRes;
    }

    public int getAction() { return action; }
    @Override public String getLabel() { return label; }
    @Override public String getSubLabel() { return subLabel; }
    public void setSubLabel(String subLabel) { this.subLabel = subLabel; }
    @Override public boolean isSelected() { return selected; }
    public int getIconRes() { return iconRes; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public boolean isShowIcon() { return iconRes != -1 || icon != null; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public boolean isDisable() { return disable; }
    @Override public void init(android.content.Context context) { }
    public void setDisable(boolean disable) { this.disable = disable; }
}

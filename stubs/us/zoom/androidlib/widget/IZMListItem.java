// Stand-in for the meeting SDK's IZMListItem: a row of a meeting UI list: its label, sub-label and selection
package us.zoom.androidlib.widget;

public interface IZMListItem {
    String getLabel();

    String getSubLabel();

    boolean isSelected();

    void init(android.content.Context context);
}

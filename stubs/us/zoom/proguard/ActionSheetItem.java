// Stand-in for the meeting SDK's ActionSheetItem: one entry of a participant's action sheet (its action code and words)
package us.zoom.proguard;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

public class ActionSheetItem extends ZMSimpleMenuItem {
    public ActionSheetItem(int action, String label) {
        super(action, label);
    }
}

// Stand-in for the meeting SDK's ConfUserItem: a user of a meeting instance, as a user command names it (the user events' UserInstTypeInfo)
package us.zoom.proguard;

public class ConfUserItem extends UserInstTypeInfo {
    public ConfUserItem(int confInstType, long userId) {
        super(confInstType, userId);
    }
}

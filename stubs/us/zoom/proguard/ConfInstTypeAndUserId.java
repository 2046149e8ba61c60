// Stand-in for the meeting SDK's ConfInstTypeAndUserId: a user of one meeting instance, as a user event names it
package us.zoom.proguard;

public class ConfInstTypeAndUserId extends ConfUserItem {
    public ConfInstTypeAndUserId(int confInstType, long userId) {
        super(confInstType, userId);
    }
}

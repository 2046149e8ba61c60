// Stand-in for the meeting SDK's AnnounceTextData: a text the screen announces (to spoken feedback): a string resource, or its id
package us.zoom.proguard;

public class AnnounceTextData {
    private final int type;
    private final int textRes;

    public AnnounceTextData(int type, int textRes) {
        this.type = type;
        this.textRes = textRes;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "announce " + textRes;
    }
}

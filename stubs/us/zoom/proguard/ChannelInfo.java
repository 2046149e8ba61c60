// Stand-in for the meeting SDK's ChannelInfo: the chat a verified link opens, with its owner
package us.zoom.proguard;

public class ChannelInfo {
    private final String channelId;
    private final String channelOwner;

    public ChannelInfo(String channelId, String channelOwner) {
        this.channelId = channelId;
        this.channelOwner = channelOwner;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelOwner() {
        return channelOwner;
    }

    @Override
    public String toString() {
        return "ChannelInfo(" + channelId + ", owner " + channelOwner + ")";
    }
}

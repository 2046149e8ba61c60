// Stand-in for the meeting SDK's RenderRefreshable: a render view that redraws itself when its user's video changes
package us.zoom.proguard;

public interface RenderRefreshable {
    void refresh();
}

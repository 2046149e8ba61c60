// Stand-in for the meeting SDK's IUIElement: a screen element that queued UI events run against
package us.zoom.androidlib.data;

public interface IUIElement {
}

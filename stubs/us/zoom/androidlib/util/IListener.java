// Stand-in for the meeting SDK's IListener: the marker of every listener an event sink delivers to
package us.zoom.androidlib.util;

public interface IListener {
}

// Stand-in for the meeting SDK's CacheEventListener: told when a meeting's held events may go on
package us.zoom.proguard;

public interface CacheEventListener {
    void onCacheEvent(int instType);
}

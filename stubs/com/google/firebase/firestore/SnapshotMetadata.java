// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process: every write is confirmed at once, so none is pending.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}

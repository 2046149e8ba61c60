// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

public final class FieldValue {
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /** Replaced by the write's time when stored. */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}

// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}

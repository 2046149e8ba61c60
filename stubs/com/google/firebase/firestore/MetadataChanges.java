// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

public enum MetadataChanges { EXCLUDE, INCLUDE }

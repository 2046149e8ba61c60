// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class DocumentSnapshot {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(java.util.Date.class,
            (com.google.gson.JsonSerializer<java.util.Date>) (d, t, c) -> new com.google.gson.JsonPrimitive(d.getTime()))
            .registerTypeAdapter(java.util.Date.class,
            (com.google.gson.JsonDeserializer<java.util.Date>) (j, t, c) -> new java.util.Date(j.getAsLong())).create();
    private final String path;
    private final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(String path, Map<String, Object> data, boolean fromCache) {
        this.path = path;
        this.data = data;
        this.metadata = new SnapshotMetadata(fromCache);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    /** The fields mapped onto the class's fields of the same names. */
    public <T> T toObject(Class<T> type) {
        // This stub maps fields with Gson by field name, so dates go through as epoch
        // milliseconds. Firestore's own mapper works through public fields or getters and setters.
        return data == null ? null : GSON.fromJson(GSON.toJsonTree(data), type);
    }
}

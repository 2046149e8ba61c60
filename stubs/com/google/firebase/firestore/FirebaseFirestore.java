// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process; writes reach snapshot listeners on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Documents by path ("chats/c1/messages/m1"), in the order written. */
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized String newId() {
        return String.format("doc%06d", ++nextId);
    }

    /** Writes the fields (merged or replacing), turns server timestamps into now, and tells every listener. */
    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> doc = merge && docs.containsKey(path) ? new LinkedHashMap<>(docs.get(path)) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            doc.put(e.getKey(), e.getValue() == FieldValue.SERVER_TIMESTAMP ? new Date() : e.getValue());
        }
        docs.put(path, doc);
        for (Runnable w : watchers) {
            main.post(w);
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> doc = docs.get(path);
        return doc == null ? null : new LinkedHashMap<>(doc);
    }

    /** The documents directly in a collection, as snapshots. */
    synchronized List<DocumentSnapshot> list(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            String p = e.getKey();
            if (p.startsWith(collection + "/") && p.indexOf('/', collection.length() + 1) < 0) {
                out.add(new DocumentSnapshot(p, new LinkedHashMap<>(e.getValue()), false));
            }
        }
        return out;
    }
}

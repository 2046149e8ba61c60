// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        db.write(path, data, options.merge);
        return Tasks.forResult(null);
    }

    /** Each write anywhere delivers this document again when it changed (or first exists). */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
        Map<String, Object>[] last = new Map[]{db.read(path)};
        listener.onEvent(new DocumentSnapshot(path, last[0], false), null);
        Runnable watcher = () -> {
            Map<String, Object> now = db.read(path);
            if (now != null && !now.equals(last[0])) {
                last[0] = now;
                listener.onEvent(new DocumentSnapshot(path, now, false), null);
            }
        };
        db.watchers.add(watcher);
        return () -> db.watchers.remove(watcher);
    }
}

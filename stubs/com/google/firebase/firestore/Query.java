// Stand-in for Cloud Firestore (not served by a registry): documents kept in memory in this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final String orderField;

    Query(FirebaseFirestore db, String path, String orderField) {
        this.db = db;
        this.path = path;
        this.orderField = orderField;
    }

    public Query orderBy(String field) {
        return new Query(db, path, field);
    }

    List<DocumentSnapshot> documents() {
        List<DocumentSnapshot> docs = db.list(path);
        if (orderField != null) {
            docs.sort((a, b) -> compare(a.get(orderField), b.get(orderField)));
        }
        return docs;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        // Here documents that lack the field sort first, while Firestore's orderBy leaves them out
        // of the results. Values of different types throw ClassCastException here instead of
        // following Firestore's order across types.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(documents(), new ArrayList<>(), false));
    }

    /**
     * The first snapshot comes from the local cache (all documents, fromCache true); each later
     * write delivers the changes since the previous snapshot.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Map<String, DocumentSnapshot> seen = new LinkedHashMap<>();
        List<DocumentChange> first = new ArrayList<>();
        for (DocumentSnapshot d : documents()) {
            seen.put(d.getId(), d);
            first.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        }
        listener.onEvent(new QuerySnapshot(new ArrayList<>(seen.values()), first, true), null);
        Runnable watcher = () -> {
            List<DocumentSnapshot> now = documents();
            List<DocumentChange> changes = new ArrayList<>();
            Map<String, DocumentSnapshot> next = new LinkedHashMap<>();
            for (DocumentSnapshot d : now) {
                next.put(d.getId(), d);
                DocumentSnapshot old = seen.get(d.getId());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                } else if (!old.getData().equals(d.getData())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                }
            }
            for (DocumentSnapshot d : seen.values()) {
                if (!next.containsKey(d.getId())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, d));
                }
            }
            seen.clear();
            seen.putAll(next);
            if (!changes.isEmpty()) {
                listener.onEvent(new QuerySnapshot(now, changes, false), null);
            }
        };
        db.watchers.add(watcher);
        return () -> db.watchers.remove(watcher);
    }
}

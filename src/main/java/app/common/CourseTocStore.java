package app.common;

import com.galridex.reader.entities.CourseTocParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last loaded table of contents of each course in memory, so the contents fragment can
 * rebuild its list (for example after a rotation) without loading the course again.
 */
public final class CourseTocStore {
    private static final Map<String, CourseTocStore> STORES = new HashMap<>();

    private List<CourseTocParent> tocs;

    private CourseTocStore() {
    }

    /** The store of one course, made on first use. */
    public static synchronized CourseTocStore forKey(String courseId) {
        CourseTocStore store = STORES.get(courseId);
        if (store == null) {
            store = new CourseTocStore();
            STORES.put(courseId, store);
        }
        return store;
    }

    /** A copy of the stored sections, or null while the course was never loaded. */
    public synchronized ArrayList<CourseTocParent> getTocs() {
        return tocs == null ? null : new ArrayList<>(tocs);
    }

    public synchronized void setTocs(List<CourseTocParent> parents) {
        tocs = parents == null ? null : new ArrayList<>(parents);
    }
}

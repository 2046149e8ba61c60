package app.library;

/** Flags one screen raises for another to act on when it comes back to the front. */
public final class AppFlags {
    /** A course's progress changed (an item was completed): the library list refreshes. */
    public static boolean progressUpdated = false;
    /** The package's course list must be loaded again. */
    public static boolean shouldRefresh = false;
    /** False after a course was imported or removed, until the course list is synced again. */
    public static boolean coursesSynced = true;
    /** A course's viewing-time validity changed: the library shows the new remaining time. */
    public static boolean hasValidityChanges = false;

    private AppFlags() {
    }
}

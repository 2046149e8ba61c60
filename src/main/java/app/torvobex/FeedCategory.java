/*
 * Enumerates feed categories, each paired with a fixed lowercase string key that the private
 * constructor stores. Each key spells its constant name in lower case, so ALL_COURSES_LESS_COURSE
 * maps to all_courses_less_course.
 */
package app.torvobex;

public enum FeedCategory {
    CONTINUE_WATCHING("continue_watching"),
    LIVE_SESSIONS("live_sessions"),
    ALL_COURSES("all_courses"),
    ALL_COURSES_LESS_COURSE("all_courses_less_course"),
    PACKAGE("package"),
    AVAILABLE_FREE("available_free"),
    POPULAR("popular"),
    TOP_RATED("top_rated"),
    NEWLY_ADDED("newly_added"),
    CUSTOM_CURATED("custom_curated"),
    COURSE("course"),
    CATEGORY("category"),
    LOADING("loading"),
    NONE("none");

    public static final Companion Companion = new Companion();
    private final String key;

    private FeedCategory(String key) {
        this.key = key;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * Maps feed section types to a string key and an integer code. The companion looks a constant up
 * by either value, scanning values() in order and falling back to NONE. Every key and every code
 * is distinct, so each lookup has at most one match.
 */
package app.torvobex;

public enum SectionType {
    CONTINUE_WATCHING("continue_watching", 102),
    PACKAGE("package", 108),
    COURSE("course", 109),
    CATEGORY("category", 110),
    CAROUSEL("carousel", 111),
    STORE_CAROUSEL("store_offers", 112),
    FOOTER("footer", 113),
    MEMBERSHIP("membership", 114),
    LIVE_SESSIONS("live_sessions", 115),
    LOADING("loading", 777),
    NONE("none", 999);

    public static final Companion Companion = new Companion();
    private final String key;
    private final int code;

    private SectionType(String key, int code) {
        this.key = key;
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getKey() {
        return this.key;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SectionType fromCode(int code) {
            for (SectionType sectionType : SectionType.values()) {
                // The int is compared through Integer.equals after autoboxing: fromCode(110) gives
                // CATEGORY and fromCode(5) gives NONE.
                if (Integer.valueOf(sectionType.getCode()).equals(code)) {
                    return sectionType;
                }
            }
            return SectionType.NONE;
        }

        public final SectionType fromKey(String key) {
            for (SectionType sectionType : SectionType.values()) {
                // Matching is exact and case-sensitive. A null key gives NONE because equals is
                // called on the constant's key. STORE_CAROUSEL answers to store_offers, not
                // store_carousel.
                if (sectionType.getKey().equals(key)) {
                    return sectionType;
                }
            }
            return SectionType.NONE;
        }
    }
}

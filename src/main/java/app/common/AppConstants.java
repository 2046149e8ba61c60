package app.common;

/** Fixed values the app falls back on when the organisation's settings leave them out. */
public final class AppConstants {
    /** Shown (and put in BCC) when the organisation set no support address. */
    public static final String DEFAULT_SUPPORT_EMAIL = "support@reader.example";

    private AppConstants() {
    }
}

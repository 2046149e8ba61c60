/*
 * Three static logging methods, one per level, each taking a tag and a message.
 */
package app.common;

// Logging calls are no-ops.
public class Logger {
    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}

/*
 * Holds a process-wide log level that starts at OFF, readable through a static getter or through
 * the Companion object, which delegates to that getter.
 */
package coroutines;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LogConfig {
    public static final LogConfigCompanion Companion = new LogConfigCompanion((DefaultConstructorMarker) null);
    /**
     * OFF maps to priority 0 in LogLevel.getPriority, the lowest value.
     */
    private static LogLevel level = LogLevel.OFF;

    public static final LogLevel getLevel() {
        return level;
    }

    public static final class LogConfigCompanion {
        private LogConfigCompanion() {
        }

        public LogConfigCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final LogLevel getLevel() {
            return LogConfig.getLevel();
        }
    }
}

/*
 * Lists log severities and maps each one to a numeric priority.
 */
package coroutines;

import kotlin.NoWhenBranchMatchedException;

public enum LogLevel {
    VERBOSE,
    INFO,
    DEBUG,
    WARN,
    ERROR,
    WTF,
    OFF;

    /**
     * Priorities do not follow declaration order: INFO (4) ranks above DEBUG (3), and ERROR and
     * WTF share 6, so a priority alone cannot tell those two apart.
     */
    public final int getPriority() {
        switch (this) {
            case VERBOSE:
                return 2;
            case INFO:
                return 4;
            case DEBUG:
                return 3;
            case WARN:
                return 5;
            case ERROR:
                return 6;
            case WTF:
                return 6;
            case OFF:
                return 0;
            default:
                // Gives the method a throw on the path with no return, which the compiler
                // requires.
                throw new NoWhenBranchMatchedException();
        }
    }
}

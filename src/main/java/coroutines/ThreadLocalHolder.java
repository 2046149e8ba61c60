/*
 * Singleton holding two thread-locals: an object slot that DelegatedFlow.readDelegate fills, and a
 * Boolean flag that gates that write.
 */
package coroutines;

public final class ThreadLocalHolder {
    private static final ThreadLocal<Object> threadLocalValue = new ThreadLocal<>();

    private static final ThreadLocal<Boolean> debugFlag;

    public static final ThreadLocalHolder INSTANCE = new ThreadLocalHolder();

    static {
        ThreadLocal<Boolean> local = new ThreadLocal<>();
        // This set runs only on the thread that loads the class; other threads read null until
        // they set the flag themselves.
        local.set(false);
        debugFlag = local;
    }

    private ThreadLocalHolder() {
    }

    public final ThreadLocal<Object> getValueLocal() {
        return threadLocalValue;
    }

    public final ThreadLocal<Boolean> getFlagLocal() {
        return debugFlag;
    }
}

/*
 * Checks that a built factory names threads from a format and a counter and applies the daemon
 * flag, that each build keeps its own count starting at 0, and that a bad format is rejected as
 * soon as it is set.
 */
package concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.IllegalFormatException;
import java.util.concurrent.ThreadFactory;

import org.junit.Test;

public class ThreadFactoryBuilderTest {
    @Test
    public void namesThreadsFromTheFormat() {
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder().setNameFormat("worker-%d").setDaemon(true);
        ThreadFactory factory = builder.build();
        assertEquals("worker-0", factory.newThread(() -> { }).getName());
        Thread second = factory.newThread(() -> { });
        assertEquals("worker-1", second.getName());
        assertTrue(second.isDaemon());
        // A second build from the same builder starts its own count at worker-0.
        assertEquals("worker-0", builder.build().newThread(() -> { }).getName());
        // %q is not a valid conversion, so setNameFormat itself throws, before any thread is made.
        assertThrows(IllegalFormatException.class, () -> builder.setNameFormat("worker-%q"));
    }
}

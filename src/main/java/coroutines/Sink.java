/*
 * consume accepts any value and does nothing with it.
 */
package coroutines;

public final class Sink {
    public static final void consume(Object value) {
    }
}

package coroutines;

import el.Intrinsics;

import java.io.Closeable;

import nl.CoroutineScope;
import nl.w1_2;

import wk.CoroutineContext;

/**
 * Lets a coroutine scope be closed through Closeable; close passes the scope's own context to
 * w1_2.f.
 */
public final class ScopeCloser implements Closeable, CoroutineScope {
    private final CoroutineContext context;

    public ScopeCloser(CoroutineContext context) {
        Intrinsics.e(context, "context");
        this.context = context;
    }

    @Override
    public void close() {
        w1_2.f(getCoroutineContext(), null, 1, null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }
}

package coroutines;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import kotlin.coroutines.CoroutineContext;

/**
 * Lets a coroutine scope be closed through Closeable; close passes the scope's own context to
 * JobKt.cancel.
 */
public final class ScopeCloser implements Closeable, CoroutineScope {
    private final CoroutineContext context;

    public ScopeCloser(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void close() {
        JobKt.cancel(getCoroutineContext(), null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }
}

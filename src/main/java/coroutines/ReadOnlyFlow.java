/*
 * Exposes a StateFlow through a final wrapper that implements only the read side, so a holder
 * cannot cast it back to a mutable flow.
 */
package coroutines;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;

public final class ReadOnlyFlow<T> implements StateFlow<T> {
    private final StateFlow<T> flow;

    public ReadOnlyFlow(StateFlow<? extends T> flow) {
        Intrinsics.checkNotNullParameter(flow, "flow");
        // The cast only widens the element type, so a flow of a subtype of T is returned as T.
        this.flow = (StateFlow<T>) flow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        return this.flow.collect(collector, continuation);
    }

    @Override
    public T getValue() {
        return this.flow.getValue();
    }

    @Override
    public java.util.List<T> getReplayCache() {
        return this.flow.getReplayCache();
    }
}

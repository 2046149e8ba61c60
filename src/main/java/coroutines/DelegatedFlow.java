/*
 * Wraps a MutableStateFlow and forwards every flow member to it unchanged, adding a read/write
 * pair shaped like a Kotlin property delegate. A read may record this wrapper in the thread-local
 * slot of ThreadLocalHolder, but only when that thread's flag is TRUE. A write replaces the value
 * and then reports the new and previous value to an optional listener.
 */
package coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class DelegatedFlow<T> implements MutableStateFlow<T> {
    private final MutableStateFlow<T> flow;
    private final Function2<T, T, Unit> onChange;

    public DelegatedFlow(MutableStateFlow<T> flow, Function2<? super T, ? super T, Unit> onChange) {
        Intrinsics.checkNotNullParameter(flow, "flow");
        this.flow = flow;
        // onChange may be null, and writeDelegate checks for that before calling it; the unchecked
        // cast only drops the wildcard bounds.
        this.onChange = (Function2<T, T, Unit>) onChange;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        return this.flow.collect(collector, continuation);
    }

    @Override
    public Object emit(T value, Continuation<? super Unit> continuation) {
        return this.flow.emit(value, continuation);
    }

    @Override
    public T getValue() {
        return this.flow.getValue();
    }

    @Override
    public java.util.List<T> getReplayCache() {
        return this.flow.getReplayCache();
    }

    @Override
    public StateFlow<Integer> getSubscriptionCount() {
        return this.flow.getSubscriptionCount();
    }

    @Override
    public void setValue(T value) {
        this.flow.setValue(value);
    }

    @Override
    public boolean tryEmit(T value) {
        return this.flow.tryEmit(value);
    }

    @Override
    public void resetReplayCache() {
        this.flow.resetReplayCache();
    }

    @Override
    public boolean compareAndSet(T expect, T update) {
        return this.flow.compareAndSet(expect, update);
    }

    // records this flow for the current thread while its flag is set
    public final T readDelegate(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        // Comparing against Boolean.TRUE treats a null flag as unset, which is what threads that
        // never set the flag hold.
        if (Intrinsics.areEqual(ThreadLocalHolder.INSTANCE.getFlagLocal().get(), Boolean.TRUE)) {
            ThreadLocalHolder.INSTANCE.getValueLocal().set(this);
        }
        return this.flow.getValue();
    }

    public final void writeDelegate(Object thisRef, KProperty<?> property, T value) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The old value is read before setValue so the listener sees the pre-write value, e.g.
        // holding 1 and writing 2 calls the listener with (2, 1).
        T oldValue = this.flow.getValue();
        this.flow.setValue(value);
        Function2<T, T, Unit> listener = this.onChange;
        if (listener != null) {
            // Argument order is new value first, previous value second.
            listener.invoke(value, oldValue);
        }
    }
}

/*
 * Checks that DelegatedFlow calls its listener with the new and old value only for writes through
 * writeDelegate, not for setValue, and that a ReadOnlyFlow over it sees the latest value; it also
 * checks ERROR's priority and the default log level.
 */
package coroutines;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Test;

public class DelegatedFlowTest {
    @Test
    public void onlyDelegatedWritesReachTheListener() {
        List<String> seen = new ArrayList<>();
        DelegatedFlow<Integer> flow = new DelegatedFlow<>(StateFlowKt.MutableStateFlow(1), (value, old) -> {
            seen.add(value + "<-" + old);
            return Unit.INSTANCE;
        });
        // writeDelegate needs a KProperty, built here by hand for a property named count.
        KProperty<?> property = new PropertyReference1Impl(DelegatedFlowTest.class, "count", "getCount()I", 0);
        flow.writeDelegate(this, property, 2);
        // setValue skips the listener but still changes the stored value, so the next delegated
        // write reports 3 as its old value.
        flow.setValue(3);
        flow.writeDelegate(this, property, 4);
        assertEquals(List.of("2<-1", "4<-3"), seen);
        assertEquals(Integer.valueOf(4), new ReadOnlyFlow<>(flow).getValue());
        assertEquals(6, LogLevel.ERROR.getPriority());
        assertEquals(LogLevel.OFF, LogConfig.Companion.getLevel());
    }
}

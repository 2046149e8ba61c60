// Stand-in for the meeting SDK's UI event registry: handlers registered per UI session for the event kinds they watch; the meeting posts events to them
package us.zoom.proguard;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.ConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfUIHandlerRegistry {
    private static final Map<ZmConfUICmdType, List<ConfUIExternalHandler<?>>> handlers = new HashMap<>();

    private ConfUIHandlerRegistry() {
    }

    public static void addConfUIExternalHandler(Object owner, ZmUISessionType session, ConfUIExternalHandler<?> handler, Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType t : types) {
            List<ConfUIExternalHandler<?>> list = handlers.computeIfAbsent(t, k -> new ArrayList<>());
            if (!list.contains(handler)) list.add(handler);
        }
    }

    public static void removeConfUIExternalHandler(Object owner, ZmUISessionType session, ConfUIExternalHandler<?> handler, Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType t : types) {
            List<ConfUIExternalHandler<?>> list = handlers.get(t);
            if (list != null) list.remove(handler);
        }
    }

    public static void addConfUIListener(Object owner, ZmUISessionType session, ConfUIExternalHandler<?> handler, Set<ZmConfUICmdType> types) {
        addConfUIExternalHandler(owner, session, handler, types);
    }

    public static void removeConfUIListener(Object owner, ZmUISessionType session, ConfUIExternalHandler<?> handler, Set<ZmConfUICmdType> types) {
        removeConfUIExternalHandler(owner, session, handler, types);
    }

    /** Posts an event to the handlers watching its kind; true when one handled it. */
    public static <T> boolean post(ConfUICmd<T> cmd) {
        boolean handled = false;
        List<ConfUIExternalHandler<?>> list = handlers.get(cmd.getCmdKey().getCmdType());
        if (list != null) for (ConfUIExternalHandler<?> h : new ArrayList<>(list)) handled |= h.handleUICommand(cmd);
        return handled;
    }
}

// Stand-in for the meeting SDK's ConfUICmdManager: hands the meeting's UI commands to the sessions (through ConfUIHandlerRegistry here)
package us.zoom.proguard;

import com.belrozo.videobox.conference.context.ActivityUISession;
import com.belrozo.videobox.conference.context.ZmUISession;
import com.belrozo.videobox.conference.context.uisession.BaseUISession;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfUICmdManager {
    private static final ConfUICmdManager instance = new ConfUICmdManager();

    public static ConfUICmdManager getInstance() {
        return instance;
    }

    public <T> boolean dispatch(ConfUICmd<T> cmd) {
        boolean handled = ConfUIHandlerRegistry.post(cmd);
        List<Object> list = sessions.get(cmd.getCmdKey().getCmdType());
        if (list != null) for (Object s : new ArrayList<>(list)) handled |= toSession(s, cmd);
        return handled;
    }

    // the conference screen's sessions: each registers the command kinds it handles
    private final Map<ZmConfUICmdType, List<Object>> sessions = new HashMap<>();

    public void addConfUICommands(Object session, Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType t : types) {
            List<Object> list = sessions.computeIfAbsent(t, k -> new ArrayList<>());
            if (!list.contains(session)) list.add(session);
        }
    }

    public void removeConfUICommands(Object session, Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType t : types) {
            List<Object> list = sessions.get(t);
            if (list != null) list.remove(session);
        }
    }

    private static <T> boolean toSession(Object s, ConfUICmd<T> cmd) {
        if (s instanceof ActivityUISession) return ((ActivityUISession) s).handleUICommand(cmd);
        if (s instanceof BaseUISession) return ((BaseUISession) s).handleUICommand(cmd);
        return s instanceof ZmUISession && ((ZmUISession) s).handleUICommand(cmd);
    }
}

// Stand-in for the meeting SDK's ConfInnerMsgManager: the conference screen's own messages between its parts (to the sessions registered for their kinds)
package us.zoom.proguard;

import com.belrozo.videobox.conference.context.uisession.BaseUISession;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfInnerMsgManager {
    private static final ConfInnerMsgManager instance = new ConfInnerMsgManager();

    public static ConfInnerMsgManager getInstance() {
        return instance;
    }

    // the conference screen's sessions
    private final Map<ZmConfInnerMsgType, List<BaseUISession>> sessions = new HashMap<>();

    public void addConfInnerMsgTypes(BaseUISession session, Set<ZmConfInnerMsgType> types) {
        for (ZmConfInnerMsgType t : types) {
            List<BaseUISession> list = sessions.computeIfAbsent(t, k -> new ArrayList<>());
            if (!list.contains(session)) list.add(session);
        }
    }

    public void removeConfInnerMsgTypes(BaseUISession session, Set<ZmConfInnerMsgType> types) {
        for (ZmConfInnerMsgType t : types) {
            List<BaseUISession> list = sessions.get(t);
            if (list != null) list.remove(session);
        }
    }

    /** True when a session took the message. */
    public <T> boolean dispatch(ConfInnerMsg<T> msg) {
        boolean handled = false;
        List<BaseUISession> list = sessions.get(msg.getMsgType());
        if (list != null) for (BaseUISession s : new ArrayList<>(list)) handled |= s.handleInnerMsg(msg);
        return handled;
    }
}

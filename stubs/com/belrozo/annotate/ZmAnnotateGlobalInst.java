// Stand-in for the meeting SDK's ZmAnnotateGlobalInst: the whiteboard module's shared state: its cache lock and the collaborators' avatar files
package com.belrozo.annotate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZmAnnotateGlobalInst {
    private static final ZmAnnotateGlobalInst instance = new ZmAnnotateGlobalInst();
    private final Object lock = new Object();
    private final Map<String, String> avatarPaths = new HashMap<>();
    private final Set<String> requested = new HashSet<>();

    public static ZmAnnotateGlobalInst getInstance() { return instance; }
    public Object getLock() { return lock; }
    public String getAvatarPath(String userId) { return avatarPaths.get(userId); }

    /** True the first time the avatar of a user is asked for. */
    public boolean startRequestAvatar(String userId) { return requested.add(userId); }
}

// Stand-in for the meeting app's ConfLiveDataImpl: a screen's observers of the meeting's events (keyed by live-data type or user command), removed together
package com.belrozo.videobox.conference.viewmodel.livedata;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfLiveDataImpl {
    private static final List<ConfLiveDataImpl> registries = new ArrayList<>();
    private final Map<Object, Observer> observers = new HashMap<>();

    /** The meeting reports an event: every registered observer of its key gets the value. */
    public static void post(Object key, Object value) {
        Runnable r = () -> {
            for (ConfLiveDataImpl reg : new ArrayList<>(registries)) {
                Observer o = reg.observers.get(key);
                if (o != null) o.onChanged(value);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public void observe(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observers.putAll(map);
        if (!registries.contains(this)) registries.add(this);
    }

    /** User commands (by number). */
    public void observe(FragmentActivity activity, LifecycleOwner owner, SparseArray<? extends Observer> cmds) {
        for (int i = 0; i < cmds.size(); i++) observers.put(cmds.keyAt(i), cmds.valueAt(i));
        if (!registries.contains(this)) registries.add(this);
    }

    public void removeObservers() {
        unregisterAll();
    }

    public void unregisterAll() {
        observers.clear();
        registries.remove(this);
    }

    // render-view proxies: live data and UI events by type, user commands by number, meeting commands by number under their own keys
    public void addConfLiveDataObservers(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observe(activity, owner, map);
    }

    public void addConfUICmdObservers(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observe(activity, owner, map);
    }

    public void addUserCmdObservers(FragmentActivity activity, LifecycleOwner owner, SparseArray<? extends Observer> cmds) {
        observe(activity, owner, cmds);
    }

    public void addConfCmdObservers(FragmentActivity activity, LifecycleOwner owner, SparseArray<? extends Observer> cmds) {
        for (int i = 0; i < cmds.size(); i++) observers.put(confCmd(cmds.keyAt(i)), cmds.valueAt(i));
        if (!registries.contains(this)) registries.add(this);
    }

    /** The key a meeting command is posted under. */
    public static String confCmd(int cmd) {
        return "conf cmd " + cmd;
    }

    // the dialog and join-confirm proxies
    public void addConfDialogObservers(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observe(activity, owner, map);
    }

    public void addSceneObservers(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observe(activity, owner, map);
    }

    public void addJoinConfirmObservers(FragmentActivity activity, LifecycleOwner owner, Map<?, ? extends Observer> map) {
        observe(activity, owner, map);
    }
}

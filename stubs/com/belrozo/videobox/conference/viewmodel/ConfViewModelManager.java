// Stand-in for the meeting app's ConfViewModelManager: the view models and models the conference screen registers, looked up by name per activity
package com.belrozo.videobox.conference.viewmodel;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ConfViewModelManager {
    private static final ConfViewModelManager instance = new ConfViewModelManager();
    private final Map<Activity, Map<String, Object>> models = new WeakHashMap<>();

    public static ConfViewModelManager getInstance() {
        return instance;
    }

    /** The conference screen registers what it holds under the names its parts ask for. */
    public void register(Activity activity, String name, Object model) {
        Map<String, Object> m = models.get(activity);
        if (m == null) models.put(activity, m = new HashMap<>());
        m.put(name, model);
    }

    public void unregisterAll(Activity activity) {
        models.remove(activity);
    }

    public Object getViewModel(Activity activity, String name) {
        Map<String, Object> m = activity == null ? null : models.get(activity);
        return m == null ? null : m.get(name);
    }

    public Object getModel(Activity activity, String name) {
        return getViewModel(activity, name);
    }

    // the screen's view model (its live data)
    public ZmBaseConfViewModel getConfViewModel(Activity activity) {
        return (ZmBaseConfViewModel) getViewModel(activity, ZmBaseConfViewModel.class.getName());
    }
}

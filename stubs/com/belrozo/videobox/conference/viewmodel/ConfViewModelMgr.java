// Stand-in for the meeting SDK's ConfViewModelMgr: the older name of the conference screen's view-model registry: the same models
package com.belrozo.videobox.conference.viewmodel;

import android.app.Activity;

public class ConfViewModelMgr {
    private static final ConfViewModelMgr instance = new ConfViewModelMgr();

    public static ConfViewModelMgr getInstance() {
        return instance;
    }

    public Object getViewModel(Activity activity, String name) {
        return ConfViewModelManager.getInstance().getViewModel(activity, name);
    }
}

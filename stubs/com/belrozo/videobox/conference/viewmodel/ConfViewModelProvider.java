// Stand-in for the meeting SDK's ConfViewModelProvider: the meeting screen's view models by class name
package com.belrozo.videobox.conference.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ConfViewModelProvider {
    private static final ConfViewModelProvider instance = new ConfViewModelProvider();

    public static ConfViewModelProvider getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public ViewModel getViewModel(FragmentActivity activity, String className) {
        if (activity == null) return null;
        try {
            return new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                    .get((Class<? extends ViewModel>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

/*
 * Base for conference fragments that ties LiveData observation to the view lifetime and to the
 * real pause and resume cycle. The base holder observes the silent-mode scene change from view
 * creation to view destruction. The subclass holder is emptied on every real pause and refilled by
 * initLiveData on every real resume. When the silent-mode scene turns on, the fragment runs its
 * real pause path, and when it turns off, its real resume path. Subclasses add their own UI wiring
 * through registerUIs and unRegisterUIs around view creation and destruction.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;

import java.util.HashMap;

import us.zoom.androidlib.app.ZmMvvmViewPageFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public abstract class BaseConfFragment extends ZmMvvmViewPageFragment {

    /**
     * Holds subclass observers; onRealPause unregisters them all, so subclasses must register them
     * again in initLiveData, which runs on each real resume.
     */
    @NonNull
    protected ConfLiveDataImpl mAddOrRemoveConfLiveDataImpl = new ConfLiveDataImpl();
    /**
     * Holds the base observers, which stay registered for the whole view lifetime and are removed
     * only in onDestroyView.
     */
    @NonNull
    protected ConfLiveDataImpl mBaseAddOrRemoveConfLiveDataImpl = new ConfLiveDataImpl();

    /**
     * Observes with the fragment's view lifecycle owner, so it must run after the view exists,
     * which is why onViewCreated calls it.
     */
    private void initBaseConfLiveLiveData() {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(
                ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isSilentModeScene) {
                        // A null value is reported and then ignored, leaving the pause state
                        // unchanged.
                        if (isSilentModeScene == null) {
                            ZmExceptionDumpUtils.throwNullPointException("CONF_SILENT_MODE_SCENE_CHANGED");
                            return;
                        }
                        // True runs onRealPause, which drops the subclass observers; false runs
                        // onRealResume, which calls initLiveData to register them again.
                        if(isSilentModeScene) {
                            onRealPause();
                        } else {
                            onRealResume();
                        }
                    }
                });
        mBaseAddOrRemoveConfLiveDataImpl.observe(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), hashMap);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean recreateOnConfigChange() {
        return false;
    }

    @Override
    protected abstract String getTAG();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Base observers are registered before the subclass hooks up its UI.
        initBaseConfLiveLiveData();
        registerUIs();
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in reverse order: subclass UI first, then the base observers, then the
        // superclass.
        unRegisterUIs();
        //remove livedata
        mBaseAddOrRemoveConfLiveDataImpl.unregisterAll();
        super.onDestroyView();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        ZMLog.d(getTAG(), "onPictureInPictureModeChanged isInPictureInPictureMode=%b", isInPictureInPictureMode);
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        mAddOrRemoveConfLiveDataImpl.unregisterAll();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        initLiveData();
    }

    protected abstract void registerUIs();

    protected abstract void unRegisterUIs();

    protected abstract void initLiveData();

    /**
     * Toggles the toolbar through InterpretationViewModel when it exists; without that model
     * nothing happens.
     */
    protected void switchToolbar() {
        InterpretationViewModel interpretationViewModel =
                (InterpretationViewModel) ConfViewModelManager.getInstance().getModel(getActivity(), InterpretationViewModel.class.getName());
        if (interpretationViewModel != null) {
            interpretationViewModel.toggleToolbar();
        }
    }
}

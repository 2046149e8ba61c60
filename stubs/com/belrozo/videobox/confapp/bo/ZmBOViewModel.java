// Stand-in for the meeting SDK's ZmBOViewModel: breakout room events the room screens observe
package com.belrozo.videobox.confapp.bo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Only holds five LiveData fields for the room screens to observe; nothing in this class posts
 * values to them.
 */
public class ZmBOViewModel extends ViewModel {
    private final MutableLiveData<Boolean> masterConfHostOrBocontrolChanged = new MutableLiveData<>();
    private final MutableLiveData<Boolean> assignCoHost = new MutableLiveData<>();
    private final MutableLiveData<Boolean> moderatorChanged = new MutableLiveData<>();
    private final MutableLiveData<List<String>> boRoomTitleUpdate = new MutableLiveData<>();
    private final MutableLiveData<List<String>> boRoomChange = new MutableLiveData<>();

    public MutableLiveData<Boolean> getMasterConfHostOrBocontrolChanged() { return masterConfHostOrBocontrolChanged; }
    public MutableLiveData<Boolean> getAssignCoHost() { return assignCoHost; }
    public MutableLiveData<Boolean> getModeratorChanged() { return moderatorChanged; }
    public MutableLiveData<List<String>> getBoRoomTitleUpdate() { return boRoomTitleUpdate; }
    public MutableLiveData<List<String>> getBoRoomChange() { return boRoomChange; }
}

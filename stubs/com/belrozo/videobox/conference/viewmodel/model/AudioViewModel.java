// Stand-in for the meeting SDK's AudioViewModel: the conference screen's audio model as registered
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.viewmodel.model.pip.BaseAudioModel;

public class AudioViewModel extends BaseAudioModel {
    public AudioViewModel(FragmentActivity activity) {
        super(activity);
    }
}

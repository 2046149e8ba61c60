// Stand-in for the meeting SDK's MessageTip: a tip with a message, under its kind's name (no timer: it stays until closed)
package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.model.ui.NormalMessageTip;

import us.zoom.androidlib.app.ZMTipFragment;

public class MessageTip extends ZMTipFragment {

    public static void show(FragmentManager fm, NormalMessageTip tip) {
        show(fm, tip.getType(), null, tip.getMessage(), 0);
    }

    public static void show(FragmentManager fm, String tag, String title, String message, long durationMillis) {
        showNotice(fm, new MessageTip(), tag, title, message);
    }
}

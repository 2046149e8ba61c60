// Stand-in for the meeting SDK's apps' users sheet: the first commit's BaseAppUsersBottomSheet for the real-time app at a position; back closes it
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class ZmAppUsersBottomSheet extends BaseAppUsersBottomSheet {

    public static void show(FragmentManager fm, int position) {
        String tag = ZmAppUsersBottomSheet.class.getName();
        if (!shouldShow(fm, tag, null)) return;
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        ZmAppUsersBottomSheet sheet = new ZmAppUsersBottomSheet();
        sheet.setArguments(args);
        sheet.showNow(fm, tag);
    }

    @Override
    protected void onBackClicked() {
        dismissAllowingStateLoss();
    }
}

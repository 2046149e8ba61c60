// Stand-in for the meeting SDK's TabletChatsHelper: on tablets, opens a chat's files tab as a dialog over the chats
package com.belrozo.videobox.fragment.tablet.chats;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

public final class TabletChatsHelper {
    private TabletChatsHelper() {
    }

    public static void showSessionFiles(FragmentManager fm, String sessionId, int fileMode, ZmFolder folder, int requestCode) {
        if (fm == null || fm.isStateSaved()) return;
        Bundle args = new Bundle();
        args.putString(MMSessionFilesFragment.SESSION_ID_KEY, sessionId);
        args.putInt(MMSessionFilesFragment.FILE_MODE_KEY, fileMode);
        if (folder != null) args.putSerializable(MMSessionFilesFragment.FILE_STORAGE_INFO_KEY, folder);
        MMSessionFilesFragment page = new MMSessionFilesFragment();
        page.setArguments(args);
        page.show(fm, MMSessionFilesFragment.class.getName());
    }
}

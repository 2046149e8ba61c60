// Stand-in for the meeting SDK's FileFragmentLauncher: the share-a-file picker: lists the messenger's other chats; the chosen one comes back
// to the fragment as the result (the args with "selectedItem", the chat's id)
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public final class FileFragmentLauncher {
    private FileFragmentLauncher() {
    }

    public static void showShareFile(Fragment fragment, Bundle args, boolean fromChat, boolean multiSelect, boolean myNotes,
                                     int fileType, boolean integration, int requestCode) {
        if (fragment.getContext() == null) return;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        String current = args.getString("sessionId");
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String id : messenger.getSessions().keySet()) {
            if (id.equals(current)) continue;
            ZoomGroup group = messenger.getGroupById(id);
            ZoomBuddy buddy = messenger.getBuddyWithJID(id);
            ids.add(id);
            names.add(group != null ? group.getGroupName() : buddy != null ? buddy.getScreenName() : id);
        }
        new AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.zm_btn_share)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    Intent data = new Intent().putExtras(args).putExtra("selectedItem", ids.get(which));
                    fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
                })
                .setNegativeButton(R.string.zm_btn_cancel, null).show();
    }
}

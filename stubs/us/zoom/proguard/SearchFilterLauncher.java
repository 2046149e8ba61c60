// Stand-in for the meeting SDK's SearchFilterLauncher: the files' filter page, as one list of choices (any file, images, whiteboards, or
// the files one of the chat's members sent); the chosen filters come back to the fragment as its result ("filters_serializable")
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMSearchFilterParams;

import java.util.ArrayList;
import java.util.List;

public final class SearchFilterLauncher {
    private SearchFilterLauncher() {
    }

    public static void showFilters(Fragment fragment, int requestCode, int searchType, String sessionId, MMSearchFilterParams current, String from) {
        if (fragment.getContext() == null) return;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        List<String> members = new ArrayList<>();
        ZoomGroup group = messenger.getGroupById(sessionId);
        if (group != null) members.addAll(group.getMemberJids());
        else if (messenger.getBuddyWithJID(sessionId) != null) members.add(sessionId);
        List<String> choices = new ArrayList<>();
        choices.add("Any file");
        choices.add("Images");
        choices.add("Whiteboards");
        for (String jid : members) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            choices.add("Sent by " + (buddy != null ? buddy.getScreenName() : jid));
        }
        new AlertDialog.Builder(fragment.requireContext()).setTitle("Filters")
                .setItems(choices.toArray(new String[0]), (dialog, which) -> {
                    MMSearchFilterParams params = new MMSearchFilterParams();
                    params.setSearchInSelectedSessionId(sessionId);
                    params.setFileType(which == 1 ? 2 : which == 2 ? 7 : 0);
                    if (which >= 3) params.setSentBySelectedJid(members.get(which - 3));
                    fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("filters_serializable", params));
                }).show();
    }
}

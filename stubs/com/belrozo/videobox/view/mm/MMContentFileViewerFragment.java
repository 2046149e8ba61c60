// Stand-in for the meeting SDK's MMContentFileViewerFragment: a chat file's page: its name and who shared it (no preview drawn); its owner
// may delete it, and the page then returns action 1 with the file's web id
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMContentFileViewerFragment extends ZMDialogFragment {
    public static void show(Fragment fragment, String sessionId, String messageXmppId, String messageId, long time, String fileId, int requestCode) {
        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putString("zoomFileWebId", fileId);
        SimpleActivity.show(fragment, MMContentFileViewerFragment.class.getName(), args, requestCode, true, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        String sessionId = requireArguments().getString("sessionId");
        String fileId = requireArguments().getString("zoomFileWebId");
        MMZoomFile file = PTApp.getInstance().getZoomFileContentMgr().getFileWithWebFileID(fileId);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        TextView name = new TextView(requireContext());
        name.setTextSize(20);
        name.setText(file != null ? file.getFileName() : "");
        page.addView(name);
        if (file == null) return page;
        ZoomBuddy owner = messenger.getBuddyWithJID(file.getOwnerJid());
        TextView sharedBy = new TextView(requireContext());
        sharedBy.setText(owner != null ? owner.getScreenName() : file.getOwnerJid());
        page.addView(sharedBy);
        if (messenger.getMyself() != null && messenger.getMyself().getJid().equals(file.getOwnerJid())) {
            Button delete = new Button(requireContext());
            delete.setText(R.string.zm_btn_delete);
            delete.setOnClickListener(v -> {
                if (PTApp.getInstance().getZoomFileContentMgr().deleteFile(fileId, sessionId)) {
                    finishFragment(Activity.RESULT_OK, new Intent().putExtra("action", 1).putExtra("zoomFileWebId", fileId));
                }
            });
            page.addView(delete);
        }
        return page;
    }
}

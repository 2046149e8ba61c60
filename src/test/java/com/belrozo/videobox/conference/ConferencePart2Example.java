package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.view.View;

import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.state.ConfControllerMgr;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.dialog.DashboardFragment;
import com.belrozo.videobox.conference.ui.dialog.ZmBaseLegalNoticeCloudDocumentPanel;

import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.proguard.DocShareValidator;

/**
 * The conference screen's part 2 in the meeting example (run after ConferenceLauncher): the SDK opens
 * the dashboard on the meeting's documents, the user previews one and opens it for the meeting; the
 * document's legal notice bar. Prints each screen's texts.
 */
final class ConferencePart2Example {
    private ConferencePart2Example() {
    }

    /** The SDK's part: the meeting holds two cloud documents. */
    static ZmConfPipActivity withDocuments() {
        joinMeeting(true, false);
        DocShareValidator.clearDocuments();
        DocShareValidator.addDocument("doc-1", "Pandas notes");
        DocShareValidator.addDocument("doc-2", "SQL cheatsheet");
        CloudDocumentHelper.setCanOpenWhiteboard(true);
        CloudDocumentHelper.exitCloudDocument(false);
        ZmConfPipActivity activity = open();
        ConfControllerMgr.getInstance().init(activity);
        return activity;
    }

    static void clickRow(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        ((View) v.getParent()).performClick();
        idle();
    }

    static void run() throws Exception {
        ZmConfPipActivity activity = withDocuments();
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        show("Dashboard", dialogView(), "conf-12-dashboard.png");
        clickRow(dialogView(), "SQL cheatsheet");
        show("Share preview of SQL cheatsheet", dialogView(), "conf-13-share-preview.png");
        clickRow(dialogView(), "Participants can view");
        click(dialogView(), "Allow access after the meeting");
        click(dialogView(), "Open");
        System.out.println("   open document: " + CloudDocumentHelper.getActiveDocId() + ", share type "
                + ConfModuleHolder.getInstance().getShareType() + " (4: view), access after the meeting "
                + ConfModuleHolder.getInstance().isAllowAccessAfterMeeting() + ", dashboard still shown "
                + (activity.getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getName()) != null));

        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        print("Dashboard again", dialogView());
        DashboardFragment.dismissDashboard(activity.getSupportFragmentManager());
        idle();

        DocShareValidator.setLegalNotice(true);
        DocShareValidator.setLegalNoticeConfirmed(false);
        ConfModuleHolder.getInstance().setLegalNoticeClosed(false);
        ZmBaseLegalNoticeCloudDocumentPanel panel = new ZmBaseLegalNoticeCloudDocumentPanel(activity);
        activity.addContentView(panel, new android.view.ViewGroup.LayoutParams(-1, -2));
        idle();
        print("Legal notice bar on the shared document", panel);
        click(panel, "Who can see this document?");
        show("Legal notice", dialogView(), "conf-14-legal-notice.png");
        click(dialogView(), "OK");
        System.out.println("   notice confirmed " + DocShareValidator.isLegalNoticeConfirmed() + ", bar shown again "
                + ZmBaseLegalNoticeCloudDocumentPanel.shouldShowPanel());
        activity.finish();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        System.out.println("   " + texts(root));
    }
}

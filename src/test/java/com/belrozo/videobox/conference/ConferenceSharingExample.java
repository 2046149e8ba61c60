/*
 * Sets up a joined meeting holding two cloud documents for the conference examples and tests, then
 * walks the sharing screens and prints their texts. withDocuments is the shared entry point: it
 * joins, replaces the document list, enables the whiteboard, exits any cloud document, opens the
 * conference activity and initialises ConfControllerMgr with it. ConferenceSessionsExample and
 * ConferenceSessionsTest both start from it. run goes through the dashboard, the legal notice bar,
 * the share permission alert, the app users sheet, the invite result, a camera share, the
 * presenter and off-air pages and a tablet layout, reaching each through clicks or fragment
 * transactions followed by idle. Document and notice state lives in static helpers, which
 * withDocuments and showLegalNoticeBar set explicitly each time.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.view.View;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfControllerMgr;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.dialog.DashboardFragment;
import com.belrozo.videobox.conference.ui.dialog.SharePermissionAlertDialog;
import com.belrozo.videobox.conference.ui.dialog.ZmAppUsersBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ZmBaseLegalNoticeCloudDocumentPanel;

import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.proguard.DocShareValidator;

/**
 * The conference screen's sharing in the meeting example (run after ConferenceLauncher): the SDK opens
 * the dashboard on the meeting's documents, the user previews one and opens it for the meeting; the
 * document's legal notice bar. Prints each screen's texts.
 */
final class ConferenceSharingExample {
    private ConferenceSharingExample() {
    }

    /** The document's legal notice bar, not yet confirmed or closed, on the conference screen. */
    static ZmBaseLegalNoticeCloudDocumentPanel showLegalNoticeBar(ZmConfPipActivity activity) {
        // The three flags are set together so the notice is on, unconfirmed and not closed,
        // whatever an earlier step left behind.
        DocShareValidator.setLegalNotice(true);
        DocShareValidator.setLegalNoticeConfirmed(false);
        ConfModuleHolder.getInstance().setLegalNoticeClosed(false);
        ZmBaseLegalNoticeCloudDocumentPanel panel = new ZmBaseLegalNoticeCloudDocumentPanel(activity);
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT for the width and
        // WRAP_CONTENT for the height.
        activity.addContentView(panel, new android.view.ViewGroup.LayoutParams(-1, -2));
        idle();
        return panel;
    }

    /** The SDK's part: the meeting holds two cloud documents. */
    static ZmConfPipActivity withDocuments() {
        joinMeeting(true, false);
        // The list is cleared before the two documents are added, so repeated calls across blocks
        // and tests do not pile up documents.
        DocShareValidator.clearDocuments();
        DocShareValidator.addDocument("doc-1", "Pandas notes");
        DocShareValidator.addDocument("doc-2", "SQL cheatsheet");
        CloudDocumentHelper.setCanOpenWhiteboard(true);
        // A cloud document left open by an earlier block is exited before the activity opens.
        CloudDocumentHelper.exitCloudDocument(false);
        ZmConfPipActivity activity = open();
        // The controller is initialised with this activity so that messages sent through send
        // reach this screen. Each later call initialises it again with the newer activity.
        ConfControllerMgr.getInstance().init(activity);
        return activity;
    }

    /**
     * The click goes to the parent of the view holding the text, for rows whose text view is not
     * itself clickable. A missing text fails with all the screen's texts in the message.
     */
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
        // This reads back the document opened, the share type and the access setting chosen in the
        // preview, plus whether the dashboard fragment is still attached after Open.
        System.out.println("   open document: " + CloudDocumentHelper.getActiveDocId() + ", share type "
                + ConfModuleHolder.getInstance().getShareType() + " (4: view), access after the meeting "
                + ConfModuleHolder.getInstance().isAllowAccessAfterMeeting() + ", dashboard still shown "
                + (activity.getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getName()) != null));

        // The dashboard is shown again to print its texts once the document is open, and it is
        // dismissed before the notice bar is added on the same activity.
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        print("Dashboard again", dialogView());
        DashboardFragment.dismissDashboard(activity.getSupportFragmentManager());
        idle();

        ZmBaseLegalNoticeCloudDocumentPanel panel = showLegalNoticeBar(activity);
        print("Legal notice bar on the shared document", panel);
        click(panel, "Who can see this document?");
        show("Legal notice", dialogView(), "conf-14-legal-notice.png");
        click(dialogView(), "OK");
        // After OK, this reads back both the stored confirmation and whether the bar would be
        // shown again.
        System.out.println("   notice confirmed " + DocShareValidator.isLegalNoticeConfirmed() + ", bar shown again "
                + ZmBaseLegalNoticeCloudDocumentPanel.shouldShowPanel());
        activity.finish();

        // A fresh activity is opened so the share alert is not shown over the finished one.
        activity = withDocuments();
        SharePermissionAlertDialog alert = SharePermissionAlertDialog.createInstance(3, false);
        alert.setShareAction(1, "https://courses.example/slides", null);
        alert.showAlert(activity.getSupportFragmentManager());
        idle();
        show("Share permission alert (Asha is sharing, Meera shares a web page)", dialogView(), "conf-15-share-alert.png");
        click(dialogView(), "Share");
        // The active sharer's id is looked up in the meeting's user list to print who shares after
        // Share is pressed.
        System.out.println("   sharing now: " + inst().getUserById(inst().getShareObj().getActiveUserId()).getScreenName());

        ConfAppProtos.ConfAppItem notes = new ConfAppProtos.ConfAppItem("app-notes", "Meeting Notes");
        // The app is added with two users so the sheet has rows to list.
        inst().getConfAppMgr().addApp(notes, true, java.util.Arrays.asList(inst().getUserById(ASHA), inst().getUserById(RAVI)));
        ZmAppUsersBottomSheet.show(activity.getSupportFragmentManager(), 0);
        idle();
        show("Apps' users sheet", dialogView(), "conf-16-app-users.png");
        click(dialogView(), "Back");

        android.content.Intent invite = new android.content.Intent("invite");
        activity.startActivityForResult(invite, 3001);
        // As with the poll result, receiveResult matches this result to the started invite intent
        // and request code 3001, carrying an invitations_count of 2.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(invite, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("invitations_count", 2));
        idle();
        System.out.println("== The invite screen returns 2 invitations: tip \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");

        inst().getShareObj().setActiveUserId(MEERA);
        inst().getShareObj().setShareContentViewType(com.belrozo.videobox.share.model.ShareContentViewType.Camera);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        print("Meera shares her camera", screen.findViewById(us.zoom.videomeetings.R.id.btnShareCamera));
        clickRow(screen, "Pause Camera");
        // The share content type is printed again to show what Pause Camera changed.
        print("After Pause Camera (share: " + inst().getShareObj().getShareContentViewType() + ")", screen.findViewById(us.zoom.videomeetings.R.id.btnShareCamera));

        inst().getShareObj().setActiveUserId(ASHA);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.belrozo.videobox.conference.ui.fragment.main.SharePresenterFragment.newInstance(), "share").commitNow();
        idle();
        print("Share page (Asha shares)", activity.getSupportFragmentManager().findFragmentByTag("share").getView());
        // The start time is in seconds: now plus 2 * 3600, that is two hours ahead, which the
        // off-air page then reports.
        inst().setStartTime(System.currentTimeMillis() / 1000 + 2 * 3600);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.belrozo.videobox.conference.ui.fragment.main.OffAirFragment.newInstance(), "offair").commitNow();
        idle();
        print("Webinar off air (starts in two hours)", activity.getSupportFragmentManager().findFragmentByTag("offair").getView());

        // The leading '+' adds the tablet qualifiers to the current configuration. They are put
        // back to the phone qualifiers afterwards, because Robolectric keeps qualifiers for
        // activities created later in the same run.
        org.robolectric.RuntimeEnvironment.setQualifiers("+sw720dp-w1280dp-h800dp");
        ZmConfPipActivity tablet = withDocuments();
        View root = tablet.getWindow().getDecorView();
        show("Conference screen on a tablet (gallery view)", root, "conf-17-tablet-gallery.png");
        clickRow(root, "Switch to Speaker View");
        show("Tablet: speaker view", root, "conf-18-tablet-speaker.png");
        clickRow(root, "Switch to Gallery View");
        print("Tablet: gallery view again", root);
        tablet.finish();
        org.robolectric.RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp");

        activity.finish();
    }

    static ConfInst inst() {
        // This is the default meeting instance, which the helpers in this file and in
        // ConferenceSessionsExample read and change.
        return ConfInstManager.getInstance().getDefaultConfInst();
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        System.out.println("   " + texts(root));
    }
}

/*
 * Robolectric tests that drive the conference screen's sharing features through the launcher's
 * static helpers (joinMeeting, open, idle, find, click, dialogView, texts) and the example's
 * fixtures (withDocuments, clickRow, showLegalNoticeBar), then assert on views, toasts and the
 * state held by process-wide singletons such as CloudDocumentHelper, ConfModuleHolder,
 * ConfControllerMgr and DocShareValidator. Most tests begin from withDocuments or joinMeeting,
 * which return the activity or meeting instance the test then acts on. Each dialog or fragment
 * change is followed by idle() so that posted transactions and layout run before find looks for a
 * view. An assertion of null from find means the text is absent from the searched view tree.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;
import static com.belrozo.videobox.conference.ConferenceSharingExample.clickRow;
import static com.belrozo.videobox.conference.ConferenceSharingExample.showLegalNoticeBar;
import static com.belrozo.videobox.conference.ConferenceSharingExample.withDocuments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;

import com.belrozo.videobox.confapp.CmmCloudDocumentEventSinkUI;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.state.ConfControllerMgr;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.dialog.DashboardFragment;
import com.belrozo.videobox.conference.ui.dialog.SharePermissionAlertDialog;
import com.belrozo.videobox.conference.ui.dialog.ZmAppUsersBottomSheet;
import com.belrozo.videobox.conference.ui.fragment.main.OffAirFragment;
import com.belrozo.videobox.conference.ui.fragment.main.SharePresenterFragment;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.conference.ui.dialog.ZmBaseLegalNoticeCloudDocumentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.proguard.ConfNativeMsg;
import us.zoom.proguard.ConfNativeMsgInfo;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.DocShareValidator;

/** The conference screen's sharing: the dashboard and its share preview, the controller that routes the meeting's messages, the legal notice bar, the share permission alert, the apps' users sheet, claiming host with the host key. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.belrozo.videobox.VideoBoxApplication.class)
public class ConferenceSharingTest {

    /**
     * Selecting a row makes the dialog's title show that document. Choosing a permission and
     * pressing Open makes the selected document active, sets the module's share type (asserted as
     * 4) and closes the dashboard.
     */
    @Test
    public void dashboardListsTheDocumentsAndOpensOneForTheMeeting() {
        ZmConfPipActivity activity = withDocuments();
        // Without idle() the dialog's fragment transaction has not run yet, so dialogView() would
        // have no rows to find.
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        assertNotNull(find(dialogView(), "Pandas notes"));
        // The row click alone changes the title, so the title reflects the selection before
        // anything is opened.
        clickRow(dialogView(), "SQL cheatsheet");
        assertEquals("SQL cheatsheet", ((android.widget.TextView) dialogView().findViewById(us.zoom.videomeetings.R.id.tvTitle)).getText().toString());
        clickRow(dialogView(), "Participants can view");
        click(dialogView(), "Open");
        assertEquals("doc-2", CloudDocumentHelper.getActiveDocId());
        assertEquals(4, ConfModuleHolder.getInstance().getShareType());
        // A successful open dismisses the dashboard itself, so a lookup by its class-name tag
        // finds nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getName()));
        // the document's status came back through the cloud document sink and the controller: the dashboard marks it
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        // The "Shared" mark is searched only inside the row's parent, which ties it to that one
        // document. The next line checks that the other document's row has no mark.
        View row = (View) find(dialogView(), "SQL cheatsheet").getParent();
        assertNotNull(find(row, "Shared"));
        assertNull(find((View) find(dialogView(), "Pandas notes").getParent(), "Shared"));
    }

    /**
     * With whiteboard opening turned off, Open shows the cannot-open string inside the dialog and
     * sets no active document. Once the meeting has been left, a freshly shown dashboard reports a
     * load error.
     */
    @Test
    public void dashboardRefusesWhenDocumentsCannotBeShared() {
        ZmConfPipActivity activity = withDocuments();
        CloudDocumentHelper.setCanOpenWhiteboard(false);
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        clickRow(dialogView(), "Pandas notes");
        click(dialogView(), "Open");
        assertNotNull(find(dialogView(), activity.getString(us.zoom.videomeetings.R.string.zm_whiteboard_cannot_open_now)));
        assertNull(CloudDocumentHelper.getActiveDocId());

        // Joining and then leaving puts the instance in a left state. The dashboard is then
        // dismissed and shown again, so that a new instance loads the list under that state.
        ConfInst inst = joinMeeting(true, false);
        inst.leave();
        DashboardFragment.dismissDashboard(activity.getSupportFragmentManager());
        idle();
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        assertNotNull(find(dialogView(), "The documents could not be loaded (error 1)"));
    }

    /**
     * Search results reach the dashboard through the cloud document sink. Bytes that do not parse
     * leave the list as it was, and a parsed result lists only the ids it names that match a known
     * document.
     */
    @Test
    public void documentSinkListsOnlyKnownDocumentsAndIgnoresUnreadableResults() {
        ZmConfPipActivity activity = withDocuments();
        DashboardFragment.showDashboard(activity.getSupportFragmentManager());
        idle();
        CmmCloudDocumentEventSinkUI sink = CmmCloudDocumentEventSinkUI.getInstance();
        // Two arbitrary bytes are not a valid result message, so the listed documents must stay
        // the same.
        sink.sinkSearchCloudWhiteboard("r1", 0, new byte[]{1, 2});
        idle();
        assertNotNull(find(dialogView(), "Pandas notes"));
        // The result names "doc-2" and "gone". Only the row for "doc-2" remains, and the first
        // document's row disappears because it is not in the result.
        sink.sinkSearchCloudWhiteboard("r2", 0, new ConfAppProtos.CloudDocumentSearchResultItem(2, 1, 2, java.util.Arrays.asList("doc-2", "gone")).toByteArray());
        idle();
        assertNull(find(dialogView(), "Pandas notes"));
        assertNotNull(find(dialogView(), "SQL cheatsheet"));
    }

    /**
     * After joining with the second flag set to true, status 5 and device status 3 are refused
     * (false), while status 8 still gets through (true). Rejoining with the flag false lets status
     * 5 through. The same controller singleton is used throughout.
     */
    @Test
    public void controllerDropsMostCommandsInSilentMode() {
        ConfControllerMgr controller = ConfControllerMgr.getInstance();
        joinMeeting(true, true);
        assertFalse(controller.onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new ConfStatusData(5, 0))));
        assertTrue(controller.onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new ConfStatusData(8, 0))));
        assertFalse(controller.onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, ZmConfNativeMsgType.DEVICE_STATUS_CHANGED), new ConfStatusData(3, 0))));
        joinMeeting(true, false);
        assertTrue(controller.onConfNativeMsg(new ConfNativeMsg<>(new ConfNativeMsgInfo(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new ConfStatusData(5, 0))));
    }

    /**
     * Cancel leaves ASHA as the active sharer. A second alert, shown while ASHA shares, carries
     * the "Someone is sharing now" text, and pressing Share makes MEERA the active sharer.
     */
    @Test
    public void sharePermissionAlertStartsThisUsersShareOnlyWhenAccepted() {
        ZmConfPipActivity activity = withDocuments();
        SharePermissionAlertDialog alert = SharePermissionAlertDialog.createInstance(3, false);
        // A fresh instance is created for each showing because the first one was dismissed by
        // Cancel.
        alert.setShareAction(1, "https://courses.example/slides", null);
        alert.showAlert(activity.getSupportFragmentManager());
        idle();
        click(dialogView(), "Cancel");
        assertEquals(ASHA, ConferenceSharingExample.inst().getShareObj().getActiveUserId());
        alert = SharePermissionAlertDialog.createInstance(3, false);
        alert.setShareAction(1, "https://courses.example/slides", null);
        alert.showAlert(activity.getSupportFragmentManager());
        idle();
        assertTrue(texts(dialogView()).contains("Someone is sharing now"));
        click(dialogView(), "Share");
        assertEquals(MEERA, ConferenceSharingExample.inst().getShareObj().getActiveUserId());
        // After Share, no alert of type 3 is left open, so dismissIfType has nothing to dismiss
        // and returns false.
        assertFalse(SharePermissionAlertDialog.dismissIfType(activity.getSupportFragmentManager(), 3));
    }

    /**
     * The app manager is cleared first so that only the two apps added here exist. The sheet
     * opened at index 0 shows the notes app's heading and its two users, and not the poll app's
     * user. Back removes the sheet.
     */
    @Test
    public void appsUsersSheetListsTheUsersOfTheApp() {
        ZmConfPipActivity activity = withDocuments();
        ConfInst inst = ConferenceSharingExample.inst();
        inst.getConfAppMgr().clear();
        inst.getConfAppMgr().addApp(new ConfAppProtos.ConfAppItem("app-poll", "Quick Poll"), false, java.util.Arrays.asList(inst.getUserById(MEERA)));
        inst.getConfAppMgr().addApp(new ConfAppProtos.ConfAppItem("app-notes", "Meeting Notes"), true, java.util.Arrays.asList(inst.getUserById(ASHA), inst.getUserById(RAVI)));
        ZmAppUsersBottomSheet.show(activity.getSupportFragmentManager(), 0);
        idle();
        assertNotNull(find(dialogView(), "People using Meeting Notes"));
        assertNotNull(find(dialogView(), "Asha Rao"));
        assertNotNull(find(dialogView(), "Ravi Kumar"));
        assertNull(find(dialogView(), "Meera Nair"));
        click(dialogView(), "Back");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ZmAppUsersBottomSheet.class.getName()));
    }

    /**
     * Robolectric's shadow delivers the result for request code 3001 straight to the activity's
     * result handling. The handler reads invitations_count from the result extras (2 here) and
     * builds the toast text from it.
     */
    @Test
    public void invitingPeopleShowsHowManyInvitationsWereSent() {
        ZmConfPipActivity activity = withDocuments();
        android.content.Intent invite = new android.content.Intent("invite");
        activity.startActivityForResult(invite, 3001);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(invite, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("invitations_count", 2));
        idle();
        assertEquals("2 invitations sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The qualifiers give a large-screen configuration, so the tablet toolbar with the view-switch
     * rows is used. Speaker view hides the other participants' tiles and shows only the host tile
     * marked as sharing. Gallery view brings the tiles back and offers the switch to speaker view
     * again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void tabletToolbarSwitchesBetweenGalleryAndSpeakerView() {
        joinMeeting(true, false);
        View root = open().getWindow().getDecorView();
        assertNotNull(find(root, "Meera Nair"));
        assertNotNull(find(root, "Ravi Kumar"));
        clickRow(root, "Switch to Speaker View");
        assertNull(find(root, "Meera Nair"));
        assertNull(find(root, "Ravi Kumar"));
        assertNotNull(find(root, "Asha Rao (Host) - sharing"));
        clickRow(root, "Switch to Gallery View");
        assertNotNull(find(root, "Ravi Kumar"));
        assertNotNull(find(root, "Switch to Speaker View"));
    }

    /**
     * The pause control appears only once another user shares a camera view. Clicks are
     * rate-limited: the clock is moved ahead 2 s before each click that must take effect, while
     * the Resume click made right after Pause is ignored and the type stays CameraPic.
     */
    @Test
    public void sharedCameraPausesAndResumesNotFasterThanTheClickInterval() {
        ConfInst inst = joinMeeting(true, false);
        View root = open().getWindow().getDecorView();
        assertNull(find(root, "Pause Camera"));
        inst.getShareObj().setActiveUserId(MEERA);
        inst.getShareObj().setShareContentViewType(ShareContentViewType.Camera);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        clickRow(root, "Pause Camera");
        assertEquals(ShareContentViewType.CameraPic, inst.getShareObj().getShareContentViewType());
        clickRow(root, "Resume Camera");
        assertEquals(ShareContentViewType.CameraPic, inst.getShareObj().getShareContentViewType());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        clickRow(root, "Resume Camera");
        assertEquals(ShareContentViewType.Camera, inst.getShareObj().getShareContentViewType());
        assertNotNull(find(root, "Pause Camera"));
    }

    /**
     * Start times are in epoch seconds. A start 2 hours ahead makes the page say "starts at", and
     * a start 2 days ahead makes it say "starts on". Tapping the page hides the toolbar in the
     * interpretation view model.
     */
    @Test
    public void offAirPageTellsWhenTheWebinarStartsAndATapTogglesTheToolbar() {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        inst.setStartTime(System.currentTimeMillis() / 1000 + 2 * 3600);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OffAirFragment.newInstance(), "offair").commitNow();
        idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("offair").getView();
        // The page's text begins with a quote mark, so the match includes it.
        assertTrue(texts(page).contains("\"The webinar starts at "));
        page.performClick();
        assertFalse(((InterpretationViewModel) ConfViewModelManager.getInstance().getViewModel(activity, InterpretationViewModel.class.getName())).isToolbarShown());
        // The first fragment is removed before the second is added under the same tag, so the
        // lookup finds the new page built with the later start time.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag("offair")).commitNow();
        inst.setStartTime(System.currentTimeMillis() / 1000 + 2 * 24 * 3600);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OffAirFragment.newInstance(), "offair").commitNow();
        idle();
        assertTrue(texts(activity.getSupportFragmentManager().findFragmentByTag("offair").getView()).contains("\"The webinar starts on "));
    }

    /**
     * After a plain join, the presenter page names the user who is sharing.
     */
    @Test
    public void sharePresenterPageNamesWhoShares() {
        joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SharePresenterFragment.newInstance(), "share").commitNow();
        idle();
        assertNotNull(find(activity.getSupportFragmentManager().findFragmentByTag("share").getView(), "Asha Rao is sharing"));
    }

    /**
     * Tapping the bar's question hides the bar and opens the notice dialog. Pressing OK records
     * the confirmation in DocShareValidator, after which shouldShowPanel reports false.
     */
    @Test
    public void legalNoticeBarOpensTheNoticeAndStaysClosedOnceConfirmed() {
        ZmConfPipActivity activity = withDocuments();
        ZmBaseLegalNoticeCloudDocumentPanel panel = showLegalNoticeBar(activity);
        click(panel, "Who can see this document?");
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(find(dialogView(), activity.getString(us.zoom.videomeetings.R.string.zm_legal_notice_cloud_document)));
        click(dialogView(), "OK");
        assertTrue(DocShareValidator.isLegalNoticeConfirmed());
        assertFalse(ZmBaseLegalNoticeCloudDocumentPanel.shouldShowPanel());
    }
}

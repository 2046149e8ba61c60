package com.belrozo.annotate.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.AnnoUIControllerMgr;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.newannoview.ZmNewAnnoCloudView;
import com.belrozo.annotate.newannoview.ZmOpenWhiteboardBanDialog;
import com.belrozo.annotate.newannoview.ZmOpenWhiteboardFailDialog;
import com.belrozo.videobox.MeetingHost;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.ConfModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.videomeetings.R;

/** Opening a whiteboard (its fail and ban dialogs), sharing it with contacts, its permissions and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class WhiteboardDialogsTest {
    private ZMActivity meeting;
    private AnnoUIControllerMgr whiteboard;

    @Before
    public void join() {
        MeetingHost.joinMeeting();
        meeting = MeetingHost.meetingScreen();
        whiteboard = ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr();
    }

    private Dialog dialogOf(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    @Test
    public void anOpenedWhiteboardIsShownAndMyVideoPausesForIt() {
        ConfModuleManager.getInstance().setVideoStarted(true);
        CloudDocumentHelper.openWhiteboard("wb-1", 0, false);
        ZmNewAnnoCloudView board = new ZmNewAnnoCloudView(meeting);
        meeting.setContentView(board);
        assertTrue(CloudDocumentHelper.isStarted());
        assertTrue(ConfModuleHolder.getInstance().isVideoPausedForAnno());
        assertTrue(board.getAnnoViewMgr().isStarted());

        // leaving the whiteboard gives the video back
        meeting.setContentView(new View(meeting));
        assertFalse(ConfModuleHolder.getInstance().isVideoPausedForAnno());
        assertFalse(CloudDocumentHelper.isStarted());

        // with no whiteboard to show, the view stops at once
        CloudDocumentHelper.exitCloudDocument(false);
        ZmNewAnnoCloudView none = new ZmNewAnnoCloudView(meeting);
        meeting.setContentView(none);
        assertFalse(none.getAnnoViewMgr().isStarted());
        ConfModuleManager.getInstance().setVideoStarted(false);
    }

    @Test
    public void openingAWhiteboardThatFailedRetriesThePendingOne() {
        CloudDocumentHelper.setLastError(5);
        CloudDocumentHelper.setPendingDocId("wb-pending");
        ZmOpenWhiteboardFailDialog.showDialog(meeting, "", 4);
        AlertDialog dialog = (AlertDialog) dialogOf(ZmOpenWhiteboardFailDialog.TAG_NAME);
        assertTrue(dialog.isShowing());
        assertEquals("Unable to open the whiteboard", shadowOf(dialog).getTitle().toString());
        assertEquals("Unable to connect to the whiteboard. Error code: 5", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wb-pending", CloudDocumentHelper.getActiveDocId());

        // status 6 offers no cancel, and retry goes back to the active whiteboard
        assertTrue(ZmOpenWhiteboardFailDialog.dismissDialog(meeting));
        ZmOpenWhiteboardFailDialog.showDialog(meeting, "wb-x", 6);
        AlertDialog second = (AlertDialog) dialogOf(ZmOpenWhiteboardFailDialog.TAG_NAME);
        assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void aBannedWhiteboardSaysSoAndOnlyCloses() {
        ZmOpenWhiteboardBanDialog.showDialog(meeting);
        AlertDialog dialog = (AlertDialog) dialogOf(ZmOpenWhiteboardBanDialog.class.getName());
        assertTrue(dialog.isShowing());
        assertEquals("The whiteboard could not be opened. You cannot use whiteboards in this meeting.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharingWithAContactMakesThemACollaborator() {
        ZmWhiteboardSelecteContacts.show(meeting.getSupportFragmentManager());
        Dialog dialog = dialogOf(ZmWhiteboardSelecteContacts.TAG_NAME);
        RecyclerView list = dialog.findViewById(R.id.contactList);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Can view", ((TextView) dialog.findViewById(R.id.tvShareRole)).getText().toString());

        // typing searches the contacts; what is typed is not an address yet
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("ravi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvInvalidEmail).getVisibility());
        assertFalse(dialog.findViewById(R.id.btn_send).isEnabled());

        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select).performClick();
        assertEquals("ravi@learners.example", ((EditText) dialog.findViewById(R.id.inputEdit)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();

        assertEquals(4, whiteboard.getCollaborator("ravi@learners.example").getRole());
        assertNull(dialogOf(ZmWhiteboardSelecteContacts.TAG_NAME));
    }

    @Test
    public void aCollaboratorsRoleIsChangedAndTheShareDialogHearsIt() {
        Bundle[] result = new Bundle[1];
        meeting.getSupportFragmentManager().setFragmentResultListener("REQUEST_KEY_SHARE_WB", meeting, (key, b) -> result[0] = b);
        ZmWhiteboardPermissionDialog permission = ZmWhiteboardPermissionDialog.show(meeting.getSupportFragmentManager(), 4, "asha@courses.example");
        Dialog dialog = dialogOf(ZmWhiteboardPermissionDialog.TAG_NAME);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivViewerCheck).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRemove).getVisibility());

        dialog.findViewById(R.id.llEditor).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivEditorCheck).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ivViewerCheck).getVisibility());
        assertEquals(2, whiteboard.getCollaborator("asha@courses.example").getRole());

        // the SDK's share dialog passes the answer on
        permission.onResponseChangeUserRole(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, result[0].getInt(ZmWhiteboardPermissionDialog.RESULT_USER_ROLE));
        assertEquals("asha@courses.example", result[0].getString(ZmWhiteboardPermissionDialog.RESULT_USER_ID));
    }

    @Test
    public void attendeesGetTheChosenRoleAndSettingsClose() {
        ZmWhiteboardTempPermissionsDialog.show(meeting.getSupportFragmentManager(), 4);
        Dialog dialog = dialogOf(ZmWhiteboardTempPermissionsDialog.TAG_NAME);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivViewerCheck).getVisibility());
        dialog.findViewById(R.id.llInviteCommentor).performClick();
        assertEquals(3, whiteboard.getAllUsersRole());
        assertNull(dialogOf(ZmWhiteboardTempPermissionsDialog.TAG_NAME));

        ZmWhiteboardSettingsDialog.show(meeting.getSupportFragmentManager());
        Dialog settings = dialogOf(ZmWhiteboardSettingsDialog.TAG_NAME);
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.btnClose).performClick();
        assertNull(dialogOf(ZmWhiteboardSettingsDialog.TAG_NAME));
    }
}

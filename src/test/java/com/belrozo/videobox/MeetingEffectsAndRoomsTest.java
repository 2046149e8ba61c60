/*
 * Checks the same screens as the example, with assertions in place of prints, reusing its
 * startMeeting, openMeetingScreen and static view helpers. setUp runs before every test, so each
 * test gets a freshly joined three-user meeting, its own conference activity and its own user read
 * from the list. Each test drives one screen by clicks and pumps the main looper with idle() where
 * work is posted. It then asserts what the reaction, effects, breakout, ringtone, schedule or
 * render code holds afterwards.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.clickButton;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.clickRowWithText;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.clickText;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.findEditText;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.findList;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.findRecycler;
import static com.belrozo.videobox.MeetingEffectsAndRoomsExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.bo.view.ZmBORoomSelectFragment;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionSendingPanel;
import com.belrozo.videobox.confapp.meeting.reaction.ZmFullEmojiSheet;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmScrollableRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.VideoEffectsActivity;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ConfVideoBackgroundItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.fragment.schedule.ZmBaseSchedulePmiFragment;
import com.belrozo.videobox.fragment.settings.ringtone.RingtoneSelectFragment;
import com.belrozo.videobox.fragment.tablet.schedule.JbhTimeDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.PmiEditDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TimeZoneDialogFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdKey;
import us.zoom.proguard.ConfUIHandlerRegistry;

/** The meeting UI's reactions, video effects, breakout rooms, ringtones and schedule dialogs, opened as the example (the SDK's host) opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {"com.belrozo.videobox.confapp.meeting.videoeffects"})
public class MeetingEffectsAndRoomsTest {
    // Built fresh in setUp; the tests use its fragment manager, its content view and its record of
    // started activities.
    private ZMActivity conf;
    // The user list's own user; reactions and feedback sent from the panel are checked on it.
    private CmmUser me;

    @Before
    public void setUp() {
        MeetingEffectsAndRoomsExample.startMeeting();
        // Read after startMeeting has filled the user list and before the activity is built.
        me = ConfInstManager.getInstance().getUserList().getMyself();
        conf = MeetingEffectsAndRoomsExample.openMeetingScreen();
    }

    @Test
    public void reactionPanelSendsReactionsAndFeedback_fullSheetSendsTheTappedEmoji() {
        ZmEmojiReactionSendingPanel panel = new ZmEmojiReactionSendingPanel(conf);
        final boolean[] moreClicked = {false};
        // SimpleOnSelectListener lets the test override only the two callbacks it needs. Here
        // "more" only sets a flag, so the sheet is opened explicitly further down.
        panel.setListener(new ZmEmojiReactionSendingPanel.SimpleOnSelectListener() {
            @Override public void onSelectVideoEmojiReaction(int type, int skintone, boolean once) {
                if (once) ZmEmojiReactionMgr.getInstance().sendFeedback(type);
                else ZmEmojiReactionMgr.getInstance().sendVideoReaction(type, skintone);
            }
            @Override public void onMoreEmojiClick() { moreClicked[0] = true; }
        });
        panel.findViewById(us.zoom.videomeetings.R.id.btnHeart).performClick();
        assertEquals("\u2764\uFE0F", me.getLastReaction());
        // The first tap on "no" sets feedback 3 and selects the button; the second tap on the same
        // button sets it back to 0.
        panel.findViewById(us.zoom.videomeetings.R.id.noBg).performClick();
        assertEquals(3, me.getFeedback());
        assertTrue(panel.findViewById(us.zoom.videomeetings.R.id.noBg).isSelected());
        panel.findViewById(us.zoom.videomeetings.R.id.noBg).performClick();
        assertEquals("a second tap clears the feedback", 0, me.getFeedback());
        panel.findViewById(us.zoom.videomeetings.R.id.btnMoreEmojis).performClick();
        assertTrue(moreClicked[0]);

        ZmFullEmojiSheet.show(conf.getSupportFragmentManager());
        idle();
        RecyclerView grid = (RecyclerView) conf.getSupportFragmentManager().findFragmentByTag("ZmBaseFullEmojiSheet").getView();
        assertTrue(grid.getAdapter().getItemCount() > 1000);
        // measure(0, 0) passes UNSPECIFIED specs, and the 720x1200 layout then makes the grid
        // create the cells read by getChildAt(5).
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1200);
        String tapped = ((TextView) grid.getChildAt(5)).getText().toString();
        grid.getChildAt(5).performClick();
        idle();
        // The tapped cell's text becomes the last reaction, and the sheet dismisses itself, so its
        // tag no longer resolves.
        assertEquals(tapped, me.getLastReaction());
        assertNull(conf.getSupportFragmentManager().findFragmentByTag("ZmBaseFullEmojiSheet"));
    }

    private Activity openVideoEffects() {
        // Without this camera checkStartConfiguringVE starts nothing, which
        // videoEffectsStayClosedWithoutACamera relies on.
        shadowOf((android.hardware.camera2.CameraManager) conf.getSystemService(android.content.Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(conf);
        Intent next = shadowOf(conf).getNextStartedActivity();
        assertNotNull("the video effects screen opens", next);
        // The recorded intent is fed into a hand-built VideoEffectsActivity, because Robolectric
        // records started activities without creating them.
        Activity a = Robolectric.buildActivity(VideoEffectsActivity.class, next).setup().get();
        idle();
        return a;
    }

    @Test
    public void virtualBackgroundAndVideoFilterChoicesAreKeptByTheirManagers() {
        Activity effects = openVideoEffects();
        clickRowWithText(findRecycler(effects.getWindow().getDecorView()), "Blur");
        ConfVideoBackgroundItem chosen = null;
        for (ConfVideoBackgroundItem i : ZmVirtualBackgroundMgr.getInstance().getItemData()) if (i.isSelected()) chosen = i;
        // The loop keeps the last selected item, and after clicking Blur that item must be the
        // blur button.
        assertTrue(chosen.isBlurBtn());

        clickButton(effects.getWindow().getDecorView(), "Filters");
        RecyclerView grid = findRecycler(effects.getWindow().getDecorView());
        // An UNSPECIFIED measure followed by a 720x800 layout creates the filter cells. Clicking
        // cell 1 must select item 1 of the filter manager's data.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 800);
        grid.getChildAt(1).performClick();
        ConfFaceMakeupItem filter = ZmVideoFilterMgr.getInstance().getItemData().get(1);
        assertTrue(filter.isSelected());
        assertTrue("its data is fetched first", FaceMakeupDataMgr.getInstance().isDownloadingData(filter.getType(), filter.getIndex()));
        // A newly selected filter is still fetching its data. Posting the downloaded command with
        // finishDownload's result delivers that data, after which the item holds it and stays
        // selected.
        ConfUIHandlerRegistry.post(new ConfUICmd<>(new ConfUICmdKey(ZmConfUICmdType.FACE_MAKEUP_DATA_DOWNLOADED),
                FaceMakeupDataMgr.getInstance().finishDownload(filter.getType(), filter.getIndex())));
        assertEquals("filter-1-0", filter.getData());
        assertTrue(filter.isSelected());
    }

    @Test
    public void videoEffectsStayClosedWithoutACamera() {
        // Nothing in this test adds a camera, so canSetVideoEffects() is false and the activity
        // has started nothing.
        assertFalse(ZmVideoEffectsMgr.getInstance().canSetVideoEffects());
        assertNull(shadowOf(conf).getNextStartedActivity());
    }

    @Test
    public void breakoutRoomPickedFromTheOpenRoomsIsJoined() {
        ZmBOMgr.getInstance().startBO(Arrays.asList(new BOObject("bo-1", "Room 1"), new BOObject("bo-2", "Room 2")), true);
        ZmBORoomSelectFragment.showNow(conf.getSupportFragmentManager());
        idle();
        DialogFragment f = (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag("ZmBORoomSelectFragment");
        // The join button starts disabled and becomes usable only after a room row is picked.
        assertFalse("nothing picked yet", f.getView().findViewById(us.zoom.videomeetings.R.id.btnJoinBO).isEnabled());
        clickRowWithText(findRecycler(f.getView()), "Room 2");
        f.getView().findViewById(us.zoom.videomeetings.R.id.btnJoinBO).performClick();
        idle();
        // getMyBOMeeting(1) must now return the picked room, bo-2, and the dialog must be gone.
        // stopBO then ends the rooms this test opened.
        assertEquals("bo-2", ZmBOMgr.getInstance().getMyBOMeeting(1).getBID());
        assertNull(conf.getSupportFragmentManager().findFragmentByTag("ZmBORoomSelectFragment"));
        ZmBOMgr.getInstance().stopBO();
    }

    @Test
    public void ringtonePickedIsReturnedToTheOpener() {
        Fragment settings = new Fragment();
        conf.getSupportFragmentManager().beginTransaction().add(settings, "settings").commitNow();
        // The host fragment is attached with commitNow first, so show() can start the ringtone
        // list for a result from it.
        RingtoneSelectFragment.show(settings, RingtoneSelectFragment.REQUEST_CODE_RINGTONE, null, null);
        Intent intent = shadowOf(conf).getNextStartedActivityForResult().intent;
        SimpleActivity ring = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle();
        RecyclerView list = findRecycler(ring.getWindow().getDecorView());
        // The list must show one row per ringtone held by the ringtone manager.
        assertEquals(PTApp.getInstance().getZMRingtoneMgr().getRingtones().size(), list.getAdapter().getItemCount());
        clickRowWithText(list, "Pulse");
        // Back must return RESULT_OK with the picked ringtone's id as the extra; the Pulse row
        // maps to ring_pulse.
        ring.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(ring).getResultCode());
        assertEquals("ring_pulse", shadowOf(ring).getResultIntent().getStringExtra(RingtoneSelectFragment.EXTRA_SELECTED_RINGTONE_ID));
    }

    // Clicks the first list item equal to choice and pumps the looper; the item must equal the
    // String itself. It throws an AssertionError when nothing matches, and unlike the example's
    // pick it neither opens the dialog nor prints.
    private String pick(FragmentManager fm, String tag, String choice) {
        ListView list = findList(((DialogFragment) fm.findFragmentByTag(tag)).getView());
        for (int i = 0; i < list.getCount(); i++) {
            if (choice.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                idle();
                return choice;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    @Test
    public void scheduleDialogsReturnThePickedChoice() {
        FragmentManager fm = conf.getSupportFragmentManager();
        final List<Bundle> results = new ArrayList<>();
        // Results arrive in pick order: index 0 holds the time zone pick and index 1 the
        // join-before-host pick, each read by its own key.
        fm.setFragmentResultListener("TABLET_SCHEDULE_FRAGMENT_ROUTE", conf, (k, b) -> results.add(b));
        TimeZoneDialogFragment.show(fm, new Bundle());
        pick(fm, TimeZoneDialogFragment.getDialogTag(), "Europe/Paris");
        assertEquals("Europe/Paris", results.get(0).getString("time_zone_selected_name"));
        assertNull("the dialog closes", fm.findFragmentByTag(TimeZoneDialogFragment.getDialogTag()));
        JbhTimeDialogFragment.show(fm, new Bundle());
        pick(fm, JbhTimeDialogFragment.getDialogTag(), "15 minutes before start");
        // The label "15 minutes before start" comes back as the int 15.
        assertEquals(15, results.get(1).getInt("selected_jbh_time"));
    }

    @Test
    public void pmiEditRefusesAnInvalidPmiAndTakesTheTrackingFieldPicked() {
        Bundle args = new Bundle();
        args.putString(ZmBaseSchedulePmiFragment.ARG_PMI, "2222222222");
        args.putParcelable(ZmBaseSchedulePmiFragment.ARG_TRACK_FIELD, new TrackingFieldInfo("Department", new ArrayList<>(Arrays.asList("Sales", "Teaching")), null));
        PmiEditDialogFragment pmi = new PmiEditDialogFragment();
        pmi.setArguments(args);
        pmi.showNow(conf.getSupportFragmentManager(), PmiEditDialogFragment.getDialogTag());
        idle();
        clickButton(pmi.getView(), "Save");
        // With 2222222222 Save must keep the dialog added and show the invalid-ID text.
        assertTrue("a repeated digit is refused", pmi.isAdded());
        assertNotNull(MeetingEffectsAndRoomsExample.findText(pmi.getView(), "Invalid personal meeting ID", true));

        clickText(pmi.getView(), "Department: ");
        // The tracking field dialog lives on the PMI dialog's child fragment manager under its
        // class-name tag. The pick must update both getTrackingField() and the row's text.
        pick(pmi.getChildFragmentManager(), "com.belrozo.videobox.fragment.tablet.schedule.TrackFieldDialogFragment", "Teaching");
        assertEquals("Teaching", pmi.getTrackingField().getValue());
        assertNotNull(MeetingEffectsAndRoomsExample.findText(pmi.getView(), "Department: Teaching", true));

        ((TextView) findEditText(pmi.getView())).setText("5550987123");
        clickButton(pmi.getView(), "Save");
        // After 5550987123 is typed into the first EditText, Save must close the dialog.
        assertFalse("a valid PMI is saved and the dialog closes", pmi.isAdded());
    }

    @Test
    public void renderViewLaysOutTheUsersAndScrollsOnlyAlongItsAxis() {
        final List<ZmBaseRenderUnit> units = new ArrayList<>();
        ZmScrollableRenderView view = new ZmScrollableRenderView(conf) {
            @Override protected List<? extends IZmRenderUnit> onGetUnits() { return units; }
        };
        ((ViewGroup) conf.findViewById(android.R.id.content)).addView(view);
        List<CmmUser> users = ConfInstManager.getInstance().getUserList().getAllUsers();
        for (int i = 0; i < users.size(); i++) {
            // Bare units with no user id recorded; each must still get its own render info.
            ZmBaseRenderUnit unit = new ZmBaseRenderUnit(false, 1, 720, 640, new ZmVideoSessionDelegate()) { };
            // Places the tiles in cells at (0,0), (360,0) and (0,320), each 360x320.
            view.addRenderUnit(unit, new ZmRenderUnitArea((i % 2) * 360, (i / 2) * 320, 360, 320));
            units.add(unit);
        }
        assertEquals(3, units.size());
        assertTrue(units.get(0).getRenderInfo() != units.get(1).getRenderInfo());
        // SCROLL_Y ignores the x of moveBy(50, -100), so unit 1 keeps left 360 while unit 2's top
        // goes from 320 to 220. SCROLL_DISABLE then ignores moveBy(0, 100), so that top stays 220.
        view.setScrollMode(ZmScrollableRenderView.SCROLL_Y);
        view.moveBy(50, -100);
        assertEquals(360, units.get(1).getRenderUnitArea().getLeft());
        assertEquals(220, units.get(2).getRenderUnitArea().getTop());
        view.setScrollMode(ZmScrollableRenderView.SCROLL_DISABLE);
        view.moveBy(0, 100);
        assertEquals(220, units.get(2).getRenderUnitArea().getTop());
    }
}

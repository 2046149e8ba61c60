/*
 * Drives the meeting screens end to end under Robolectric and prints what each one shows.
 * startMeeting fills the default conference instance with three users, openMeetingScreen sets up
 * the conference activity, and runAll then works reactions, video effects, breakout rooms,
 * ringtones, scheduling dialogs and the render gallery against that one activity. Each step clicks
 * views found through the static helpers at the bottom, pumps the main looper with idle() so
 * posted work lands, and writes a PNG through save(). The helpers are static so the test class can
 * reuse them. The conference and manager singletons are never reset here, so later steps see the
 * state that earlier steps left behind.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmScrollableRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ConfVideoBackgroundItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.fragment.settings.ringtone.RingtonePhoneListFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSchedulePmiFragment;
import com.belrozo.videobox.fragment.tablet.schedule.JbhTimeDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.PmiEditDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TemplateSelectDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TimeZoneDialogFragment;
import com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX;
import com.belrozo.videobox.ptapp.PhoneProtos.SipCallerIDProto;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallerIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdKey;
import us.zoom.proguard.ConfUIHandlerRegistry;

/**
 * The meeting UI's effects and rooms example (README): plays the meeting SDK's host part under Robolectric: a meeting with
 * three users, then opens each of its screens (reactions, video effects, breakout rooms, ringtones, schedule dialogs) as the SDK would, works it, prints its texts and the result and
 * saves a PNG under target/screenshots/meeting-effects-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VideoBoxApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {"com.belrozo.videobox.confapp.meeting.videoeffects"})
public class MeetingEffectsAndRoomsExample {

    /** The host's meeting: Meera (this device), Asha (host) and Ravi. */
    public static ConfInst startMeeting() {
        // Calls leave() before join() because the test class runs this once per test from setUp,
        // so each run starts from its own join rather than from a meeting an earlier run left
        // open.
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        inst.leave();
        inst.join("Data science class", 8123456789L, false);
        // Three users with node ids 1, 2 and 3, and only the second is marked host. The render
        // gallery later lays out every user in this list, so adding a user here adds a tile there.
        inst.getUserList().addUser(new CmmUser(1, "Meera", "meera@learners.example"));
        CmmUser asha = new CmmUser(2, "Asha", "asha@courses.example");
        asha.setHost(true);
        inst.getUserList().addUser(asha);
        inst.getUserList().addUser(new CmmUser(3, "Ravi", "ravi@learners.example"));
        return inst;
    }

    public static ZMActivity openMeetingScreen() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // content view exists for the steps that add views to android.R.id.content.
        return Robolectric.buildActivity(ConfActivity.class).setup().get();
    }

    @Test
    public void run() throws Exception {
        runAll();
    }

    /** Also run by the meeting example (MeetingLauncher, scripts/run-meeting.sh). */
    public static void runAll() throws Exception {
        // The meeting must be filled before the activity is set up, and every step shares the one
        // activity. Order therefore matters, because reactions sent, effects chosen and rooms
        // joined stay in the managers for the steps that follow.
        MeetingEffectsAndRoomsExample example = new MeetingEffectsAndRoomsExample();
        startMeeting();
        ZMActivity conf = openMeetingScreen();
        example.reactions(conf);
        example.videoEffects(conf);
        example.breakoutRooms(conf);
        example.ringtones(conf);
        example.scheduling(conf);
        example.renderViews(conf);
    }

    private void reactions(ZMActivity conf) throws Exception {
        System.out.println("== Reactions: the sending panel (the meeting's toolbar opens it)");
        // The panel is built directly and handed a listener. This is the only place its selections
        // reach the reaction manager, so without the listener the clicks below would change
        // nothing on the user.
        ZmEmojiReactionSendingPanel panel = new ZmEmojiReactionSendingPanel(conf);
        // When isOnceEmoji is true the type is sent as feedback, otherwise as a video reaction
        // with its skin tone. The string variant sends an emoji tag, more opens the full sheet on
        // the activity's fragment manager, and raise hand returns the manager's boolean.
        panel.setListener(new ZmEmojiReactionSendingPanel.OnSelectListener() {
            @Override public void onSelectVideoEmojiReaction(int type, int skintone, boolean isOnceEmoji) {
                if (isOnceEmoji) ZmEmojiReactionMgr.getInstance().sendFeedback(type);
                else ZmEmojiReactionMgr.getInstance().sendVideoReaction(type, skintone);
            }
            @Override public void onSelectVideoEmojiReaction(String emojiTag) { ZmEmojiReactionMgr.getInstance().sendEmojiReaction(emojiTag); }
            @Override public void onMoreEmojiClick() { ZmFullEmojiSheet.show(conf.getSupportFragmentManager()); }
            @Override public boolean onRaiseHand(boolean bRaise) { return ZmEmojiReactionMgr.getInstance().raiseHand(bRaise); }
        });
        ((ViewGroup) conf.findViewById(android.R.id.content)).addView(panel);
        idle();
        CmmUser me = ConfInstManager.getInstance().getUserList().getMyself();
        // Each tap goes through the listener above, so the reaction is read back from the user
        // list's own user, which was fetched just before.
        panel.findViewById(us.zoom.videomeetings.R.id.btnClap).performClick();
        System.out.println("   clap: Meera's reaction = " + me.getLastReaction());
        // Feedback toggles: the test shows that a second tap on the same feedback button clears it
        // back to 0, so a single tap here leaves it set and the button selected.
        panel.findViewById(us.zoom.videomeetings.R.id.yesBg).performClick();
        System.out.println("   yes: Meera's feedback = " + me.getFeedback() + ", yes selected = " + panel.findViewById(us.zoom.videomeetings.R.id.yesBg).isSelected());
        panel.findViewById(us.zoom.videomeetings.R.id.raiseHandBg).performClick();
        System.out.println("   raise hand: hand raised = " + me.getRaiseHandState());
        printTexts(panel);
        save(panel, "meeting-effects-reactions.png");
        // The more button goes through onMoreEmojiClick, which shows the sheet. idle() lets that
        // dialog transaction commit before the sheet is looked up by its tag.
        panel.findViewById(us.zoom.videomeetings.R.id.btnMoreEmojis).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag("ZmBaseFullEmojiSheet");
        // The cast relies on the sheet's root view being the RecyclerView itself.
        RecyclerView grid = (RecyclerView) sheet.getView();
        System.out.println("== Full emoji sheet: " + grid.getAdapter().getItemCount() + " emojis, first: "
                + ((TextView) grid.getChildAt(0)).getText() + " " + ((TextView) grid.getChildAt(1)).getText());
        save(sheet.getDialog().getWindow().getDecorView(), "meeting-effects-full-emoji-sheet.png");
        // Tapping a cell sends that emoji as the reaction and dismisses the sheet, so the tag
        // lookup printed next returns null; the test asserts both.
        grid.getChildAt(3).performClick();
        idle();
        System.out.println("   tapped " + ((TextView) grid.getChildAt(3)).getText() + ": Meera's reaction = " + me.getLastReaction()
                + ", sheet open = " + (conf.getSupportFragmentManager().findFragmentByTag("ZmBaseFullEmojiSheet") != null));
        ((ViewGroup) conf.findViewById(android.R.id.content)).removeView(panel);
    }

    private void videoEffects(ZMActivity conf) throws Exception {
        System.out.println("== Video effects (the video menu's \"Video effects\")");
        CameraManager cm = (CameraManager) conf.getSystemService(Context.CAMERA_SERVICE);
        // Registers one camera with the shadow CameraManager. Without a camera
        // canSetVideoEffects() is false and nothing is started, so this must come before
        // checkStartConfiguringVE.
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(conf);
        // Robolectric only records the started intent, so the effects activity is loaded by the
        // component's class name and built by hand from that intent.
        Intent next = shadowOf(conf).getNextStartedActivity();
        Activity effects = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        printTexts(effects.getWindow().getDecorView());
        RecyclerView grid = findRecycler(effects.getWindow().getDecorView());
        // Picking the Blur row selects the blur item in the virtual background manager. The loop
        // then prints each background by name, or by path when the name is empty, and marks the
        // selected one.
        clickRowWithText(grid, "Blur");
        for (ConfVideoBackgroundItem i : ZmVirtualBackgroundMgr.getInstance().getItemData())
            System.out.println("   background " + (i.getName().isEmpty() ? i.getPath() : i.getName()) + (i.isSelected() ? "  <- chosen" : ""));
        save(effects.getWindow().getDecorView(), "meeting-effects-virtual-backgrounds.png");
        // The list is looked up again after the tab switch because findRecycler passes over a
        // RecyclerView that is not VISIBLE.
        clickButton(effects.getWindow().getDecorView(), "Filters");
        idle();
        grid = findRecycler(effects.getWindow().getDecorView());
        // Measuring at exactly 720 px wide and at most 800 px tall, then laying out, makes the
        // grid create its cell views, so getChildAt(2), the third laid-out cell, exists to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        grid.getChildAt(2).performClick();
        ConfFaceMakeupItem chosen = null;
        // If several items report selected, the last one wins. Selecting a filter starts fetching
        // its data, which the next print reports through isDownloadingData.
        for (ConfFaceMakeupItem i : ZmVideoFilterMgr.getInstance().getItemData()) if (i.isSelected()) chosen = i;
        System.out.println("   filter chosen: " + chosen.getName() + ", downloading = "
                + FaceMakeupDataMgr.getInstance().isDownloadingData(chosen.getType(), chosen.getIndex()));
        // Finishes the download by hand: finishDownload's result is posted as a
        // FACE_MAKEUP_DATA_DOWNLOADED UI command. After the post the item holds its data (the test
        // checks getData) and stays selected.
        ConfUIHandlerRegistry.post(new ConfUICmd<>(new ConfUICmdKey(ZmConfUICmdType.FACE_MAKEUP_DATA_DOWNLOADED),
                FaceMakeupDataMgr.getInstance().finishDownload(chosen.getType(), chosen.getIndex())));
        System.out.println("   downloaded: data ready = " + FaceMakeupDataMgr.getInstance().isItemDataReady(chosen.getType(), chosen.getIndex())
                + ", still chosen = " + chosen.isSelected());
        printTexts(effects.getWindow().getDecorView());
        save(effects.getWindow().getDecorView(), "meeting-effects-video-filters.png");
    }

    private void breakoutRooms(ZMActivity conf) throws Exception {
        System.out.println("== Breakout rooms: the host opened three rooms that attendees pick");
        // Opens three rooms in the breakout manager. showNow then commits the room dialog
        // synchronously, and the following idle() runs anything the dialog posts.
        ZmBOMgr.getInstance().startBO(Arrays.asList(new BOObject("bo-1", "Room 1 - Pandas"),
                new BOObject("bo-2", "Room 2 - SQL"), new BOObject("bo-3", "Room 3 - Charts")), true);
        ZmBORoomSelectFragment.showNow(conf.getSupportFragmentManager());
        idle();
        // The dialog is found by its tag, and its root view is searched for the room list and the
        // join button.
        DialogFragment f = (DialogFragment) conf.getSupportFragmentManager().findFragmentByTag("ZmBORoomSelectFragment");
        View root = f.getView();
        printTexts(root);
        // The join button stays disabled until a row is picked (the test asserts this), so the row
        // click has to come before the join click.
        clickRowWithText(findRecycler(root), "Room 2 - SQL");
        root.findViewById(us.zoom.videomeetings.R.id.btnJoinBO).performClick();
        idle();
        // Reads back the room this user is now in, or null if none. Joining also closes the
        // dialog, which the printed tag lookup shows.
        BOObject mine = ZmBOMgr.getInstance().getMyBOMeeting(1);
        System.out.println("   joined: " + (mine == null ? "none" : mine.getMeetingName()) + ", dialog open = "
                + (conf.getSupportFragmentManager().findFragmentByTag("ZmBORoomSelectFragment") != null));
        save(root, "meeting-effects-breakout-rooms.png");
    }

    private void ringtones(ZMActivity conf) throws Exception {
        System.out.println("== Ringtones: the phone settings open the numbers' ringtones");
        // A cloud PBX plus two caller ids give the phone settings two numbers to list in the
        // separate activity that the settings fragment starts.
        CmmSIPCallManager.getInstance().setCloudPBX(new CloudPBX("1024"));
        SipCallerIdManager.getInstance().setCallerIds(Arrays.asList(
                SipCallerIDProto.newBuilder().setType(1).setExtensionLevel(1).setNumber("+14155550100").setDisplayNumber("+14155550100").setName("Main line").build(),
                SipCallerIDProto.newBuilder().setType(1).setExtensionLevel(1).setNumber("+14155550199").setDisplayNumber("+14155550199").setName("Support").build()));
        // A bare fragment committed synchronously with commitNow gives show() an attached fragment
        // to start the number list from.
        Fragment settings = new Fragment();
        conf.getSupportFragmentManager().beginTransaction().add(settings, "settings").commitNow();
        RingtonePhoneListFragment.show(settings);
        Intent phonesIntent = shadowOf(conf).getNextStartedActivity();
        SimpleActivity phones = Robolectric.buildActivity(SimpleActivity.class, phonesIntent).setup().get();
        idle();
        printTexts(phones.getWindow().getDecorView());
        RecyclerView numbers = findRecycler(phones.getWindow().getDecorView());
        numbers.getChildAt(1).performClick();
        // Tapping the second laid-out number row starts the ringtone list for a result, so its
        // intent comes from getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent ringIntent = shadowOf(phones).getNextStartedActivityForResult().intent;
        SimpleActivity ring = Robolectric.buildActivity(SimpleActivity.class, ringIntent).setup().get();
        idle();
        System.out.println("   ringtones:");
        printTexts(ring.getWindow().getDecorView());
        clickRowWithText(findRecycler(ring.getWindow().getDecorView()), "Chime");
        idle();
        save(ring.getWindow().getDecorView(), "meeting-effects-ringtones.png");
        // Back sets the activity result: RESULT_OK, with the chosen ringtone's id under
        // selected_ringtone_id.
        ring.onBackPressed();
        Intent data = shadowOf(ring).getResultIntent();
        System.out.println("   back: result " + shadowOf(ring).getResultCode() + " ringtone " + data.getStringExtra("selected_ringtone_id"));
        // Results do not pass between hand-built activities on their own, so the ringtone result
        // is fed back to the number list with the same intent it started. This lets the number
        // list show its updated rows when reprinted.
        shadowOf(phones).receiveResult(ringIntent, shadowOf(ring).getResultCode(), data);
        idle();
        printTexts(numbers);
        save(phones.getWindow().getDecorView(), "meeting-effects-number-ringtones.png");
    }

    private void scheduling(ZMActivity conf) throws Exception {
        System.out.println("== Scheduling dialogs (tablet): each lists its choices and returns the one picked");
        FragmentManager fm = conf.getSupportFragmentManager();
        // Every tablet schedule dialog reports its pick as a fragment result under this key, and
        // the listener is tied to the activity's lifecycle. It prints every key except those
        // starting with "route", for example time_zone_selected_name or selected_jbh_time.
        fm.setFragmentResultListener("TABLET_SCHEDULE_FRAGMENT_ROUTE", conf, (key, result) -> {
            List<String> parts = new ArrayList<>();
            for (String k : result.keySet()) if (!k.startsWith("route")) parts.add(k + "=" + result.get(k));
            System.out.println("   schedule page got: " + parts);
        });
        // Each pick opens its dialog, lists the choices, saves a screenshot named after the label
        // and clicks the choice. For example "time zone" gives meeting-effects-time-zone.png. The
        // click sends the result to the listener above and closes the dialog.
        pick(fm, "time zone", () -> TimeZoneDialogFragment.show(fm, new Bundle()), TimeZoneDialogFragment.getDialogTag(), "Asia/Kolkata");
        pick(fm, "template", () -> TemplateSelectDialogFragment.show(fm, new Bundle()), TemplateSelectDialogFragment.getDialogTag(), "Class session");
        pick(fm, "join before host", () -> JbhTimeDialogFragment.show(fm, new Bundle()), JbhTimeDialogFragment.getDialogTag(), "10 minutes before start");

        System.out.println("-- PMI edit");
        Bundle args = new Bundle();
        // The PMI dialog reads its starting number, its tracking field (a name plus its allowed
        // values) and its who-can-join options from these arguments. The second option carries a
        // domain and the flag true.
        args.putString(ZmBaseSchedulePmiFragment.ARG_PMI, "1234567890");
        args.putParcelable(ZmBaseSchedulePmiFragment.ARG_TRACK_FIELD, new TrackingFieldInfo("Department", new ArrayList<>(Arrays.asList("Sales", "Teaching", "Support")), null));
        args.putParcelableArrayList(ZmBaseSchedulePmiFragment.ARG_AUTH_ITEMS, new ArrayList<>(Arrays.asList(
                new LoginMeetingAuthItem("auth-any", "Signed in users", false, ""),
                new LoginMeetingAuthItem("auth-domain", "Users in specified domains", true, "courses.example"))));
        PmiEditDialogFragment pmi = new PmiEditDialogFragment();
        pmi.setArguments(args);
        // showNow adds the dialog to the activity's manager synchronously. The dialogs it opens
        // later live on its getChildFragmentManager(), which is why they are looked up there.
        pmi.showNow(fm, PmiEditDialogFragment.getDialogTag());
        idle();
        ZmBaseSchedulePmiFragment page = pmi;
        page.getView().findViewById(us.zoom.videomeetings.R.id.panelInfo);
        // Save closes the dialog only for an accepted PMI, so isAdded() reports the outcome. The
        // test shows that a repeated-digit number is refused with an error text.
        clickButton(pmi.getView(), "Save");
        System.out.println("   save 1234567890: dialog open = " + pmi.isAdded());
        printTexts(pmi.getView());
        // clickText matches by prefix, so "Department: " finds the row whatever value follows. The
        // click itself opens the child dialog, so pick gets a null opener and only looks the
        // dialog up by its class-name tag.
        clickText(pmi.getView(), "Department: ");
        pick(pmi.getChildFragmentManager(), "tracking field", null, "com.belrozo.videobox.fragment.tablet.schedule.TrackFieldDialogFragment", "Teaching");
        clickText(pmi.getView(), "Who can join: ");
        // Choosing the domain option opens the domain list dialog, which is then found by tag and
        // saved to return to the PMI page.
        pick(pmi.getChildFragmentManager(), "who can join", null, "com.belrozo.videobox.fragment.tablet.schedule.UserTypeChooserDialogFragment", "Users in specified domains");
        DialogFragment domains = (DialogFragment) pmi.getChildFragmentManager().findFragmentByTag("com.belrozo.videobox.fragment.tablet.schedule.DomainListDialogFragment");
        printTexts(domains.getView());
        clickButton(domains.getView(), "Save");
        idle();
        clickText(pmi.getView(), "Dial-in countries: ");
        idle();
        DialogFragment dialIn = (DialogFragment) pmi.getChildFragmentManager().findFragmentByTag("com.belrozo.videobox.fragment.tablet.schedule.DialInCountryDialogFragment");
        android.widget.ListView countries = dialIn.getView().findViewById(us.zoom.videomeetings.R.id.dialInCountryList);
        System.out.println("   dial-in countries listed: " + countries.getCount());
        // Rows are checked by each code's index in Locale.getISOCountries(), which relies on the
        // dial-in list following that order. OK then returns the checked countries to the PMI
        // page.
        countries.setItemChecked(Arrays.asList(java.util.Locale.getISOCountries()).indexOf("IN"), true);
        countries.setItemChecked(Arrays.asList(java.util.Locale.getISOCountries()).indexOf("US"), true);
        dialIn.getView().findViewById(us.zoom.videomeetings.R.id.btnOK).performClick();
        idle();
        printTexts(pmi.getView());
        save(pmi.getDialog().getWindow().getDecorView(), "meeting-effects-pmi-edit.png");
        ((TextView) findEditText(pmi.getView())).setText("5550987123");
        clickButton(pmi.getView(), "Save");
        idle();
        System.out.println("   save 5550987123: dialog open = " + pmi.isAdded());
    }

    private void renderViews(ZMActivity conf) throws Exception {
        System.out.println("== Render views: the gallery lays out the meeting's users");
        final List<ZmBaseRenderUnit> units = new ArrayList<>();
        // The view asks onGetUnits for its units, so the anonymous subclass returns the shared
        // list filled below. Units added to that list later are seen on the next call.
        ZmScrollableRenderView gallery = new ZmScrollableRenderView(conf) {
            @Override protected List<? extends IZmRenderUnit> onGetUnits() { return units; }
        };
        ((ViewGroup) conf.findViewById(android.R.id.content)).addView(gallery, new FrameLayout.LayoutParams(720, 640));
        // idle() lets the gallery attach and take its 720x640 layout before any unit is added.
        idle();
        List<CmmUser> users = ConfInstManager.getInstance().getUserList().getAllUsers();
        for (int i = 0; i < users.size(); i++) {
            final CmmUser u = users.get(i);
            // The override records the user id in mUserId before calling the base startRunning, so
            // getUserId() later reports which user each tile shows.
            ZmUserSubscribingRenderUnit unit = new ZmUserSubscribingRenderUnit(false, 1, 720, 640, new ZmVideoSessionDelegate()) {
                @Override public boolean startRunning(int confInstType, long userId) { mUserId = userId; return super.startRunning(confInstType, userId); }
            };
            // Two tiles per row in 360x320 cells, each tile 356x316 to leave a 4 px gap: user 0 is
            // at (0,0), user 1 at (360,0) and user 2 at (0,320).
            gallery.addRenderUnit(unit, new ZmRenderUnitArea((i % 2) * 360, (i / 2) * 320, 356, 316));
            unit.getCover().setBackgroundColor(0xFF37474F);
            // The name-tag extension's start adds a white TextView with the user's screen name to
            // the unit's cover. The host unit is set first because the override reaches the cover
            // through getUnitCover().
            ZmBaseRenderUnitExtension nameTag = new ZmBaseRenderUnitExtension(1) {
                @Override public void checkStartExtension() {
                    TextView name = new TextView(conf);
                    name.setText(u.getScreenName());
                    name.setTextColor(0xFFFFFFFF);
                    getUnitCover().addView(name);
                }
            };
            nameTag.setHostUnit(unit);
            nameTag.checkStartExtension();
            // Starts the tile for the user's node id. The overridden startRunning above records
            // the id on the way.
            unit.startRunning(1, u.getNodeId());
            units.add(unit);
        }
        idle();
        // With SCROLL_Y only the vertical part of a move applies. moveBy(40, -100) therefore
        // leaves every left edge in place and shifts each top by -100, so the third tile moves
        // from 320 to 220.
        gallery.setScrollMode(ZmScrollableRenderView.SCROLL_Y);
        for (ZmBaseRenderUnit unit : units)
            System.out.println("   " + ((ZmUserSubscribingRenderUnit) unit).getUserId() + " at " + unit.getRenderUnitArea() + " renderer " + unit.getRenderInfo());
        save(gallery, "meeting-effects-gallery.png");
        gallery.moveBy(40, -100);
        System.out.println("   scrolled up 100 (x is locked):");
        for (ZmBaseRenderUnit unit : units) System.out.println("   " + ((ZmUserSubscribingRenderUnit) unit).getUserId() + " at " + unit.getRenderUnitArea());
    }

    // ---- host helpers: clicks, texts and PNGs

    private interface Opener { void open(); }

    // Opens the dialog when an opener is given; the opener is null when a click has already opened
    // it. It then finds the dialog by tag, prints its labels, saves a screenshot named from what,
    // and clicks the choice's position. When the choice is absent, indexOf gives -1 and that -1 is
    // passed to performItemClick.
    private void pick(FragmentManager fm, String what, Opener open, String tag, String choice) throws Exception {
        if (open != null) open.open();
        idle();
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        android.widget.ListView list = findList(d.getView());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) labels.add(String.valueOf(list.getItemAtPosition(i)));
        // At most six labels are printed, followed by "...". For example twelve labels print the
        // first six and "...", while three labels print all three.
        System.out.println("-- " + what + ": " + labels.size() + " choices " + (labels.size() > 6 ? labels.subList(0, 6) + "..." : labels));
        save(d.getDialog().getWindow().getDecorView(), "meeting-effects-" + what.replace(' ', '-') + ".png");
        int pos = labels.indexOf(choice);
        list.performItemClick(null, pos, pos);
        idle();
        System.out.println("   picked " + choice);
    }

    // Runs every task queued on the main looper, so posted clicks, fragment transactions and
    // dialog dismissals finish before the caller reads the result.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Searches depth-first with children in index order and returns null when nothing is found. A
    // RecyclerView that is not VISIBLE is not returned, but its children are still searched.
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    // Same depth-first search, for the first ListView and with no visibility check.
    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView r = findList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    // Returns the first EditText in depth-first order, or null.
    static View findEditText(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = findEditText(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Clicks the row of the list whose texts contain the text. */
    static void clickRowWithText(RecyclerView list, String text) {
        // Lays the list out 720 px wide and at most 1200 px tall so its rows exist as children;
        // only those laid-out rows are searched. The first row whose combined text contains the
        // string is clicked, for example "Room 2" matches "Room 2 - SQL".
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Reached only when no laid-out row contains the text.
        throw new AssertionError("no row " + text);
    }

    // Looks for an exact text match on any TextView, which includes Buttons because Button extends
    // TextView. idle() lets the click's posted work finish.
    static void clickButton(View root, String text) {
        View v = findText(root, text, true);
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        idle();
    }

    // Matches by prefix, for rows whose text is a label followed by a value; for example
    // "Department: " matches "Department: Teaching".
    static void clickText(View root, String prefix) {
        View v = findText(root, prefix, false);
        if (v == null) throw new AssertionError("no " + prefix);
        v.performClick();
        idle();
    }

    // Searches depth-first and returns a matching TextView before its own subtree would be
    // searched.
    static View findText(View v, String text, boolean exact) {
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().startsWith(text))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = findText(((ViewGroup) v).getChildAt(i), text, exact);
            if (r != null) return r;
        }
        return null;
    }

    // Joins the text of the view and of every descendant TextView, each followed by a space. Views
    // that are not visible are included.
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    // Only VISIBLE subtrees are printed, so a hidden view and all its descendants are skipped.
    // Non-empty TextView texts print quoted, and a ListView prints at most its first six adapter
    // items.
    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   \"" + ((TextView) v).getText() + "\"");
        if (v instanceof android.widget.ListView) {
            android.widget.ListView l = (android.widget.ListView) v;
            for (int i = 0; i < Math.min(6, l.getCount()); i++) System.out.println("   \"" + l.getItemAtPosition(i) + "\"");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }

    static void save(View root, String name) throws Exception {
        // A view that was never laid out has width 0, so it is first measured at exactly 720 px
        // wide and at most 1280 px tall, then laid out from (0,0).
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects zero sizes, so each side is kept at least 1 px. The bitmap
        // is filled white before drawing, so transparent areas come out white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        com.gdclive.courses.AppLauncher.writePng(bitmap, new File("target/screenshots", name));
    }
}

/*
 * Opens the meeting's screens one at a time on top of the meeting state that MeetingHost sets up.
 * launch joins the meeting once, then for each SCREENS entry, in insertion order, fetches the
 * meeting activity, lets the entry open its screen, idles the main looper and passes the returned
 * activity to printTexts, save and showingDialogs; four more example runs follow. Entries that
 * start an activity build it from the recorded start request through startNext, while entries that
 * show a view or dialog return the meeting activity itself.
 */
package com.gdclive.courses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.newannoview.ZmNewAnnoCloudView;
import com.belrozo.annotate.newannoview.ZmOpenWhiteboardBanDialog;
import com.belrozo.annotate.newannoview.ZmOpenWhiteboardFailDialog;
import com.belrozo.annotate.share.ZmWhiteboardPermissionDialog;
import com.belrozo.annotate.share.ZmWhiteboardSelecteContacts;
import com.belrozo.annotate.share.ZmWhiteboardSettingsDialog;
import com.belrozo.annotate.share.ZmWhiteboardTempPermissionsDialog;
import com.belrozo.videobox.GreenRoomTransformActivity;
import com.belrozo.videobox.MeetingHost;
import com.belrozo.videobox.SessionFilesSearch;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.billing.SubscriptionDetailActivity;
import com.belrozo.videobox.conference.model.data.TransformAction;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.CloudDocumentHelper;

/**
 * The meeting UI's example (scripts/run-meeting.sh): plays the meeting SDK's part (MeetingHost:
 * a meeting with a few users, a signed-in account, an open whiteboard) and opens each screen the
 * way the SDK would, printing its texts and saving a PNG under target/screenshots/meeting/.
 * Each entry of SCREENS opens one screen from the SDK's meeting screen and returns the activity
 * that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = VideoBoxApplication.class,
        instrumentedPackages = {"com.belrozo.videobox.confapp.meeting.videoeffects"})
public class MeetingLauncher {
    // A LinkedHashMap keeps insertion order, so screen numbers and PNG names follow the order of
    // the puts below; each value gets the meeting activity and returns the activity whose window
    // is captured.
    static final Map<String, Function<ZMActivity, Activity>> SCREENS = new LinkedHashMap<>();

    static {
        // green room, subscription, whiteboard dialogs and share screens
        SCREENS.put("green room turns into the meeting", meeting -> {
            // Launching from the meeting records the start request on the meeting activity, which
            // is where startNext looks for it.
            GreenRoomTransformActivity.launch(meeting, new TransformAction(TransformAction.GREEN_ROOM_TO_MEETING));
            return startNext(meeting);
        });
        SCREENS.put("subscription page", meeting -> {
            // start takes no activity, so its request is looked up on the application by passing
            // null.
            SubscriptionDetailActivity.start(true);
            return startNext(null);
        });
        SCREENS.put("whiteboard opens", meeting -> {
            CloudDocumentHelper.openWhiteboard("wb-1", 0, false);
            // The whiteboard view replaces the meeting's content, so capturing the returned
            // meeting shows it.
            meeting.setContentView(new ZmNewAnnoCloudView(meeting));
            return meeting;
        });
        SCREENS.put("whiteboard open fails", meeting -> {
            ZmOpenWhiteboardFailDialog.showDialog(meeting, "wb-2", 4);
            return meeting;
        });
        SCREENS.put("whiteboard banned", meeting -> {
            ZmOpenWhiteboardBanDialog.showDialog(meeting);
            return meeting;
        });
        SCREENS.put("share whiteboard with contacts", meeting -> {
            // Dialog fragments shown through the meeting's fragment manager are found afterwards
            // by showingDialogs, which is why these entries return the meeting.
            ZmWhiteboardSelecteContacts.show(meeting.getSupportFragmentManager());
            return meeting;
        });
        SCREENS.put("collaborator permission", meeting -> {
            ZmWhiteboardPermissionDialog.show(meeting.getSupportFragmentManager(), 4, "asha@courses.example");
            return meeting;
        });
        SCREENS.put("attendees' permission", meeting -> {
            ZmWhiteboardTempPermissionsDialog.show(meeting.getSupportFragmentManager(), 4);
            return meeting;
        });
        SCREENS.put("whiteboard share settings", meeting -> {
            ZmWhiteboardSettingsDialog.show(meeting.getSupportFragmentManager());
            return meeting;
        });
        // a chat's files tab (MMSessionFilesFragment) as the SDK's chat page opens it, and its search
        SCREENS.put("the design team's files tab", meeting -> {
            // Each of the three files-tab entries signs in for itself, so none depends on an
            // earlier entry having run.
            MeetingHost.signInMessenger();
            return SessionFilesSearch.openFilesTab(meeting, "design-team");
        });
        SCREENS.put("the files tab's search for \"notes\"", meeting -> {
            MeetingHost.signInMessenger();
            // The search opens from the tab's activity, and the activity searchFromTab returns is
            // the one captured.
            return SessionFilesSearch.searchFromTab(SessionFilesSearch.openFilesTab(meeting, "design-team"), "notes");
        });
        SCREENS.put("the files tab filtered to images", meeting -> {
            MeetingHost.signInMessenger();
            Activity tab = SessionFilesSearch.openFilesTab(meeting, "design-team");
            // The filter acts on the open tab, so the tab itself is returned for capture.
            SessionFilesSearch.filter(tab, "Images");
            return tab;
        });
    }

    /** Builds the activity the last call started (from the activity, or from the application when null). */
    static Activity startNext(Activity from) {
        // The start request is taken from the activity's queue when an activity is given,
        // otherwise from the application's.
        Intent next = from != null ? shadowOf(from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            // When nothing was started, the input comes back unchanged: the activity, or null.
            return from;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The class is loaded by name from the request's component and built through setup to
            // a resumed, visible activity.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class missing from the classpath fails the test rather than skipping the screen.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launch() throws Exception {
        // The meeting is joined once, before any screen is opened.
        MeetingHost.joinMeeting();
        int n = 0;
        for (Map.Entry<String, Function<ZMActivity, Activity>> screen : SCREENS.entrySet()) {
            // The meeting activity is fetched anew for each entry rather than kept from the
            // previous one.
            ZMActivity meeting = MeetingHost.meetingScreen();
            Activity shown = screen.getValue().apply(meeting);
            // Idling runs the work the entry posted, such as pending fragment transactions, before
            // anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
            // Pre-increment numbers screens from 1; a screen that finished itself while opening is
            // marked as such.
            System.out.println("== " + (++n) + ". " + screen.getKey() + ": " + shown.getClass().getName()
                    + (shown.isFinishing() ? " (finished)" : ""));
            View root = shown.getWindow().getDecorView();
            printTexts(root, "   ");
            save(root, n + "-" + shown.getClass().getSimpleName() + ".png");
            // Each showing dialog is printed with a deeper indent and saved under the screen's
            // number.
            for (Dialog dialog : showingDialogs(shown)) {
                System.out.println("   dialog:");
                printTexts(dialog.getWindow().getDecorView(), "     ");
                save(dialog.getWindow().getDecorView(), n + "-dialog.png");
            }
        }
        // After the screen loop, four further example runs follow in this order.
        com.belrozo.videobox.MeetingChatExample.runAll();
        com.belrozo.annotate.whiteboard.WhiteboardToolbarExample.run();
        com.belrozo.videobox.conference.ConferenceLauncher.run();
        com.belrozo.videobox.MeetingEffectsAndRoomsExample.runAll();
    }

    // Collects the dialogs of dialog fragments that are showing right now; an activity that is not
    // a FragmentActivity, or has no such fragment, gives an empty list, and dialogs shown without
    // a fragment are left out.
    static java.util.List<Dialog> showingDialogs(Activity activity) {
        java.util.List<Dialog> dialogs = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    dialogs.add(((DialogFragment) f).getDialog());
                }
            }
        }
        return dialogs;
    }

    // The same indent is passed to every child, so texts print flat, in depth-first view order.
    static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    // Sized the same way as in the app launcher, with PNGs going to the meeting subfolder.
    private static void save(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        AppLauncher.writePng(bitmap, new File("target/screenshots/meeting", name));
    }
}

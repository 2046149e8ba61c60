/*
 * Walks the app from its launcher entry through up to MAX_SCREENS activities, each started by the
 * one before. launch resolves the first activity, builds it, lets the main looper catch up, passes
 * the root view to printTexts and save, then reads the next started intent from that activity; a
 * null intent or the screen limit ends the loop. writePng is public and is also used by the
 * meeting launcher.
 */
package com.gdclive.courses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Starts the program without a device (the README's start command): starts the backend stand-in,
 * launches the manifest's MAIN/LAUNCHER activity under Robolectric and follows the screens it
 * opens, printing each screen's activity and visible texts (and any dialog's) and saving a PNG of
 * each under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Bounds the walk, so a chain of screens that keep starting activities still ends.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void launch() throws Exception {
        BackendServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // The first match is used; setting the class name gives the intent the component that
        // Class.forName reads below.
        intent.setClassName(ctx, found.get(0).activityInfo.name);
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible, so
            // its views are laid out before capture.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // let the screen's background work (network calls to the stand-in) finish
            for (int i = 0; i < 20; i++) {
                Thread.sleep(250);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== Screen " + screen + ": " + cls.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            save(root, "screen-" + screen + "-" + cls.getSimpleName() + ".png");
            // Only the newest dialog is checked, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog:");
                printTexts(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), "screen-" + screen + "-dialog.png");
            }
            // The start request this screen recorded becomes the next loop intent; none ends the
            // walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View v) {
        // A view that is invisible or gone hides its whole subtree, so this check comes before
        // both its text and its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        // An unmeasured view falls back to 720×1280, which matches the configured 360×640 dp at
        // xhdpi, 2 px per dp.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target/screenshots path is relative to the directory the test runs in.
        writePng(bitmap, new File("target/screenshots", name));
    }

    /** Writes a screenshot as a PNG file (its folder made if missing) and prints where. */
    public static void writePng(Bitmap bitmap, File out) throws Exception {
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + out.getPath());
    }
}

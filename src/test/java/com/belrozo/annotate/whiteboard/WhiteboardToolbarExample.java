/*
 * Drives the whiteboard toolbar in a Robolectric-hosted meeting the way a user would, printing
 * what each step shows; WhiteboardToolbarTest reuses its helpers. run joins the meeting, gives the
 * page manager three page ids and opens the toolbar. It then picks a tool, a shape and a colour
 * from popups, reports a drawn stroke to toggle undo and redo, and opens the pages dialog. Last,
 * it feeds a built draw list through the render sink and saves a screenshot. Every click waits on
 * the main looper first and drains it after, so handlers posted by the views have run before state
 * is read.
 */
package com.belrozo.annotate.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.annotate.AnnoRenderEventSink;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.pages.PagesDialog;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.videobox.MeetingHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The whiteboard toolbar's tools in the meeting example (scripts/run-meeting.sh): the SDK's whiteboard
 * screen shows the toolbar; its tools are clicked as a user would, and the core's drawings reach the
 * renderer through the render event sink.
 */
public final class WhiteboardToolbarExample {
    private WhiteboardToolbarExample() {
    }

    public static void run() {
        MeetingHost.joinMeeting();
        // Page ids are set before the toolbar opens so the pages dialog opened later has pages to
        // list.
        ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().updatePageIdList(new long[]{101, 102, 103});
        ZMActivity screen = MeetingHost.meetingScreen();
        ZmCloudWhiteBoardToolbar toolbar = open(screen);
        System.out.println("== Whiteboard toolbar: " + tools(toolbar));
        pick(toolbar, R.id.freenhandBtn, "Highlighter");
        pick(toolbar, R.id.shapeBtn, "Ellipse");
        pick(toolbar, R.id.colorsBtn, "Red");
        ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().onDrawn(); // the core: a stroke was drawn
        idle();
        System.out.println("   after a stroke: " + undoRedo(toolbar));
        // Undoing the single stroke turns Undo off and Redo on, as WhiteboardToolbarTest checks.
        click(toolbar.findViewById(R.id.undoBtn));
        System.out.println("   after Undo: " + undoRedo(toolbar));
        click(toolbar.findViewById(R.id.pagesBtn));
        // Looked up by tag after the click's idle; if the click did not show the dialog this is
        // null and getView below throws.
        DialogFragment pages = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(PagesDialog.TAG_NAME);
        System.out.println("   Pages: " + texts(pages.getView()));
        System.out.println("   drawn by the core: " + render(drawings()));
        save(screen.getWindow().getDecorView(), "target/screenshots/meeting/wb-toolbar.png");
    }

    /**
     * Renders the view tree into an ARGB bitmap and writes it as a PNG. Width and height are
     * clamped to at least 1 because createBitmap rejects zero sizes, which a view that was never
     * laid out reports. Parent folders are created first, and an IO failure becomes an
     * AssertionError so the run stops.
     */
    private static void save(View root, String path) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File out = new java.io.File(path);
        out.getParentFile().mkdirs();
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("   screenshot: " + path);
    }

    /** The SDK's whiteboard screen with its toolbar. */
    public static ZmCloudWhiteBoardToolbar open(ZMActivity screen) {
        ZmCloudWhiteBoardToolbar toolbar = new ZmCloudWhiteBoardToolbar(screen);
        // A generated id keeps the toolbar addressable as a view; the looper is drained after
        // setContentView so posted setup has run before callers read its buttons.
        toolbar.setId(View.generateViewId());
        screen.setContentView(toolbar);
        idle();
        return toolbar;
    }

    /** Opens a tool's popup and picks one of its choices; says what the popup offered and what the toolbar shows after. */
    public static String pick(ZmCloudWhiteBoardToolbar toolbar, int buttonId, String choice) {
        click(toolbar.findViewById(buttonId));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> offered = texts(popup.getContentView());
        for (View item : textViews(popup.getContentView())) {
            if (((TextView) item).getText().toString().equals(choice)) {
                click(item);
            }
        }
        // getAnnoTool returns an ordinal into AnnoToolType, so an out-of-range value would throw
        // here; the colour prints as the hex form of its ARGB int.
        String line = "tapped " + toolbar.getResources().getResourceEntryName(buttonId) + ": popup " + offered + ", picked " + choice
                + " -> tool " + com.belrozo.annotate.enums.AnnoToolType.values()[ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().getAnnoTool()]
                + ", colour #" + Integer.toHexString(ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().getColor())
                + "; " + tools(toolbar);
        System.out.println("   " + line);
        return line;
    }

    /** The visible tool buttons by their description, the selected one marked with *. */
    public static String tools(ViewGroup toolbar) {
        List<String> out = new ArrayList<>();
        int[] ids = {R.id.selectBtn, R.id.freenhandBtn, R.id.shapeBtn, R.id.lineBtn, R.id.textBtn, R.id.stickyNoteBtn, R.id.eraserBtn, R.id.colorsBtn};
        for (int id : ids) {
            View b = toolbar.findViewById(id);
            if (b.isShown()) out.add(b.getContentDescription() + (b.isSelected() ? "*" : ""));
        }
        return out.toString();
    }

    /**
     * Formats the enabled state of both buttons, for example "Undo on, Redo off" after one stroke.
     */
    public static String undoRedo(ViewGroup toolbar) {
        return "Undo " + (toolbar.findViewById(R.id.undoBtn).isEnabled() ? "on" : "off")
                + ", Redo " + (toolbar.findViewById(R.id.redoBtn).isEnabled() ? "on" : "off");
    }

    /** What the core hands the renderer: a line, a rectangle and a text. */
    public static AnnotationProtos.DrawInfoList drawings() {
        AnnotationProtos.DrawInfoList list = new AnnotationProtos.DrawInfoList();
        AnnotationProtos.DrawInfo line = new AnnotationProtos.DrawInfo();
        line.strokeLine = new AnnotationProtos.StrokeLineInfo();
        line.strokeLine.endX = 120;
        AnnotationProtos.DrawInfo box = new AnnotationProtos.DrawInfo();
        box.rectangle = new AnnotationProtos.DrawRectangleInfo();
        box.rectangle.right = 80;
        box.rectangle.bottom = 40;
        AnnotationProtos.DrawInfo text = new AnnotationProtos.DrawInfo();
        text.text = new AnnotationProtos.DrawTextInfo();
        text.text.text = "Agenda";
        list.getDrawInfoList().add(line);
        list.getDrawInfoList().add(box);
        list.getDrawInfoList().add(text);
        return list;
    }

    /** Hands the drawings to the whiteboard's render sink as the core does; the renderer's commands (4 line, 6 rectangle, 8 text). */
    public static List<Integer> render(AnnotationProtos.DrawInfoList drawings) {
        AnnoRenderEventSink sink = ZmAnnotationMgr.getInstance().getFeedbackRenderEventSink();
        try {
            sink.receiveDrawInfoList(drawings.toByteArray());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        sink.endDraw();
        return sink.getAnnoRender().getDrawnCommands();
    }

    /**
     * Advances the looper clock by a second before the tap so a click-throttling check sees time
     * pass since the last tap, then drains the looper so work posted by the click runs.
     */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a user's taps are not "fast clicks"
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order list of every TextView in the tree, including v itself; buttons count
     * too, since they extend TextView.
     */
    static List<View> textViews(View v) {
        List<View> out = new ArrayList<>();
        if (v instanceof TextView) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Texts of those views in the same order, such as the labels of a popup's choices.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (View t : textViews(v)) out.add(((TextView) t).getText().toString());
        return out;
    }
}

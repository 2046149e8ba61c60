/*
 * Robolectric tests that join a meeting before each case and check the annotation controller and
 * the toolbar's buttons. One test picks tools and a colour with WhiteboardToolbarExample's
 * helpers, then checks the tool, the colour and the button states. The other feeds that class's
 * drawings to the render sink and expects the matching renderer commands.
 */
package com.belrozo.annotate.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belrozo.annotate.AnnoUIControllerMgr;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.videobox.MeetingHost;
import com.belrozo.videobox.VideoBoxApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

/** The whiteboard toolbar's tools, picked by clicks, and the core's drawings reaching the renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class WhiteboardToolbarTest {
    /**
     * Fetched from the singleton when the test instance is built, before join runs; JUnit builds a
     * new instance for each test method.
     */
    private final AnnoUIControllerMgr controller = ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr();

    @Before
    public void join() {
        MeetingHost.joinMeeting();
    }

    @Test
    public void toolsPickedOnTheToolbarBecomeTheWhiteboardsTool() {
        ZmCloudWhiteBoardToolbar toolbar = WhiteboardToolbarExample.open(MeetingHost.meetingScreen());

        WhiteboardToolbarExample.pick(toolbar, R.id.freenhandBtn, "Highlighter");
        // getAnnoTool returns an ordinal, so it is compared with the enum constant's ordinal.
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal(), controller.getAnnoTool());
        assertTrue(toolbar.findViewById(R.id.freenhandBtn).isSelected());

        WhiteboardToolbarExample.pick(toolbar, R.id.shapeBtn, "Ellipse");
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE.ordinal(), controller.getAnnoTool());
        assertTrue(toolbar.findViewById(R.id.shapeBtn).isSelected());
        assertFalse(toolbar.findViewById(R.id.freenhandBtn).isSelected());
        // Picking a shape deselects the freehand button, and the cover over the colour button
        // stays hidden.
        assertEquals(View.GONE, toolbar.findViewById(R.id.colorDisableBtn).getVisibility());

        WhiteboardToolbarExample.pick(toolbar, R.id.colorsBtn, "Red");
        // The literal is a negative int because its alpha byte is FF; both sides widen to long in
        // assertEquals and compare equal.
        assertEquals(0xFFE02828, controller.getColor());

        // the eraser takes no colour: the colour button is covered
        WhiteboardToolbarExample.click(toolbar.findViewById(R.id.eraserBtn));
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_ERASER.ordinal(), controller.getAnnoTool());
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.colorDisableBtn).getVisibility());

        // Reports one drawn stroke as the core would; idling lets the toolbar refresh its undo and
        // redo buttons.
        controller.onDrawn();
        WhiteboardToolbarExample.idle();
        assertEquals("Undo on, Redo off", WhiteboardToolbarExample.undoRedo(toolbar));
        WhiteboardToolbarExample.click(toolbar.findViewById(R.id.undoBtn));
        assertEquals("Undo off, Redo on", WhiteboardToolbarExample.undoRedo(toolbar));

        // a viewer gets no tools
        AnnoUtil.setCDCUserRole(AnnoUIControllerMgr.ROLE_VIEWER);
        // A new toolbar is opened after the role change so it is built under the viewer role,
        // where no tool button is shown.
        ZmCloudWhiteBoardToolbar viewOnly = WhiteboardToolbarExample.open(MeetingHost.meetingScreen());
        assertEquals("[]", WhiteboardToolbarExample.tools(viewOnly));
    }

    @Test
    public void theCoresDrawingsReachTheRenderer() {
        // Three drawings in, three commands out, in the same order.
        assertEquals(Arrays.asList(4, 6, 8), WhiteboardToolbarExample.render(WhiteboardToolbarExample.drawings()));
    }
}

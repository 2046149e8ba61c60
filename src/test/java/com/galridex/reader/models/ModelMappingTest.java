/*
 * Checks model classes without a backend, using Gson for JSON and Android's Parcel under
 * Robolectric: JSON field names mapped onto a live-session page, a list type read from a top-level
 * JSON array, a promo-code model copied through a parcel, the way ApiResponse picks its message,
 * and a table-of-contents section built with no children. Each test stands alone.
 */
package com.galridex.reader.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiResponse;

/** The JSON names the models read, their parcelling, and the few rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class ModelMappingTest {

    /**
     * One Gson instance with default settings, created for each test instance.
     */
    private final Gson gson = new Gson();

    @Test
    public void liveSessionReadsItsJsonNames() {
        LiveSessionsListResponse page = gson.fromJson("{\"total\":1,\"hasMore\":false,\"data\":[{\"id\":\"ls-1\","
                + "\"title\":\"Algebra\",\"isPaid\":true,\"mrp\":500,\"price\":400.5,\"batchLimit\":true,\"batchSize\":30,"
                + "\"registrations\":12,\"zoomResource\":{\"recordingCompleted\":true},"
                + "\"hosts\":[{\"name\":\"Asha\"}]}]}", LiveSessionsListResponse.class);

        LiveSessionModel session = page.getData().get(0);
        assertEquals(Integer.valueOf(1), page.getTotal());
        assertEquals(Boolean.TRUE, session.isPaid());
        // A delta of 0.0 demands an exact match, which holds because 400.5 is exact in binary
        // floating point.
        assertEquals(400.5, session.getPrice(), 0.0);
        assertEquals(Boolean.TRUE, session.getZoomResource().getRecordingCompleted());
        assertEquals("Asha", session.getHosts().get(0).getName());
        // Outcomes are absent from the JSON, so the field stays null rather than becoming an empty
        // list.
        assertNull(session.getOutcomes());
    }

    @Test
    public void blockedUsersAreAJsonArray() {
        // The JSON is a bare array, so BlockedUsersList must be list-like for Gson to fill it, and
        // get(0) reads the first entry.
        BlockedUsersList list = gson.fromJson("[{\"userId\":\"u-2\",\"name\":\"Ravi\"}]", BlockedUsersList.class);
        assertEquals("u-2", list.get(0).getUserId());
    }

    @Test
    public void promoCodesSurviveAParcel() {
        PromoCodeModel model = gson.fromJson("{\"bestPromoCode\":\"SAVE10\",\"minOnePromoPresent\":true,"
                + "\"applicablePromoCodes\":[{\"id\":\"p1\",\"code\":\"SAVE10\",\"discount\":10.0}]}", PromoCodeModel.class);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start; without this it would start
        // reading at the end of what was written.
        parcel.setDataPosition(0);

        PromoCodeModel copy = PromoCodeModel.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy is made, since the copy is read from it.
        parcel.recycle();

        assertEquals("SAVE10", copy.getBestPromoCode());
        assertEquals(Boolean.TRUE, copy.getMinOnePromoPresent());
        assertEquals(10.0, copy.getApplicablePromoCodes().get(0).getDiscount(), 0.0);
    }

    @Test
    public void apiResponseMessageIsTheJsonMessageOrTheBody() {
        // The message comes from the JSON "message" field when the body has one, from the raw body
        // otherwise, and is an empty string for a null body.
        assertEquals("Auth token do not match",
                new ApiResponse("{\"message\":\"Auth token do not match\"}", 401).getMessage());
        assertEquals("plain text", new ApiResponse("plain text", 500).getMessage());
        assertEquals("", new ApiResponse(null, 0).getMessage());
    }

    @Test
    public void aTocSectionWithoutChildrenHasAnEmptyList() {
        // A null child list is given as an empty list, so callers can iterate without a null
        // check.
        CourseTocParent parent = new CourseTocParent(new CourseTocItem(), null);
        assertTrue(parent.getChildList().isEmpty());
    }
}

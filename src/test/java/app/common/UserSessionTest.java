/*
 * Exercises UserSession, which setUp takes from the Robolectric application before each test, by
 * storing values through its public methods and reading them back. Organisation data is saved as a
 * JSON string with a version code, and several getters fall back to it when no user value is
 * stored. Login details sit beside it: logout drops them but keeps the organisation and the
 * download folder. Course time, device download limits, downloaded-id lists and per-item progress
 * are each kept per course or book id, and each test checks the rule that one store keeps.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galridex.reader.models.OrganizationData;
import com.galridex.reader.models.StoreOffersItem;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The stored session: organisation settings, login, course progress and download records. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Reassigned in setUp, so no test relies on a reference kept from an earlier one.
     */
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        session = UserSession.getInstance(app);
    }

    @Test
    public void offerFieldsComeFromTheStoredOrganisation() throws Exception {
        // The store theme and the offer list sit under androidOptions, and version code 7 is saved
        // with the JSON so getSavedVersionCode can return it.
        session.saveOrganisationData("{\"_id\":\"org-1\",\"androidOptions\":{\"storeTheme\":\"filterview\","
                + "\"offerFields\":[{\"imageUrl\":\"https://img.example/a.png\",\"url\":\"https://shop.example/a\"}]}}", 7);

        // Parses the stored string again with Gson, so this checks the round trip; the test
        // expects the saved object to be reachable through getResponse().
        OrganizationData data = new Gson().fromJson(session.getOrgDataString(), OrganizationData.class);
        ArrayList<StoreOffersItem> offers = data.getResponse().getAndroidOptions().getOfferFields();

        assertEquals(1, offers.size());
        assertEquals("https://shop.example/a", offers.get(0).getUrl());
        assertEquals("filterview", data.getResponse().getAndroidOptions().getStoreTheme());
        assertEquals("org-1", session.getOrganisationId());
        assertEquals(7, session.getSavedVersionCode());
    }

    @Test
    public void plainValuesFallBackToOrganisationSettings() throws Exception {
        // Returns true because the stored content changes; downloadsPerBook is given as a string
        // here and again in the download-limit test.
        assertTrue(session.saveOrganisationData("{\"supportEmailBCC\":\"help@org.example\",\"ssoEnabled\":true,"
                + "\"downloadsPerBook\":\"2\",\"footerOptions\":{\"fbPage\":\"https://fb.example/org\"}}", 1));

        assertEquals("help@org.example", session.getString("supportEmailBCC"));
        assertTrue(session.getBoolean("ssoEnabled", false));
        // A key the organisation data lacks reads false through the one-argument getBoolean.
        assertFalse(session.getBoolean("courseRatings"));
        assertEquals("https://fb.example/org", session.getOrganizationNestedString("footerOptions", "fbPage"));
        // A nested key that is missing comes back as an empty string, not null.
        assertEquals("", session.getOrgSubSetting("footerOptions", "instaPage"));

        // Once the user stores values, getBoolean and getString return those values first, while
        // getConfigBoolean below still reads the organisation's true.
        session.putBoolean("ssoEnabled", false);
        session.putString("supportEmailBCC", "me@user.example");
        assertFalse(session.getBoolean("ssoEnabled", true));
        assertEquals("me@user.example", session.getString("supportEmailBCC"));
        assertTrue(session.getConfigBoolean("ssoEnabled"));
    }

    @Test
    public void savingTheSameOrganisationReportsNoChange() throws Exception {
        // The return value reports whether anything changed: the same JSON and version give false,
        // and a different type gives true and replaces the stored value.
        assertTrue(session.saveOrganisationData("{\"type\":\"coaching\"}", 3));
        assertFalse(session.saveOrganisationData("{\"type\":\"coaching\"}", 3));
        assertTrue(session.saveOrganisationData("{\"type\":\"school\"}", 3));
        assertEquals("school", session.getOrgType());
    }

    @Test
    public void logoutDropsTheLoginButKeepsOrganisationAndFolders() throws Exception {
        // The pages value matches the prefix of the login email's local part, and
        // getUseremailWithoutAlias is expected to return the email without that prefix and its
        // hyphen.
        session.saveOrganisationData("{\"pages\":\"acme\"}", 1);
        session.setDownloadPath("/sdcard/courses", "");
        session.saveLoginDetails("acme-ann@mail.example", "pw", "+911234", "grp", "u-1", "tok-1");
        session.saveUserJson("{\"fname\":\"Ann\",\"email\":\"acme-ann@mail.example\",\"emailVerified\":true}");

        assertTrue(session.isLoggedIn());
        // currentUserId is static and still returns the user id saved by saveLoginDetails.
        assertEquals("u-1", UserSession.currentUserId());
        assertEquals("pw", session.getLoginCredentials().get("password"));
        assertEquals("ann@mail.example", session.getUseremailWithoutAlias());
        assertTrue(session.getUserFlag("emailVerified"));
        assertEquals("Ann", session.getDisplayName());

        session.logout("");

        assertFalse(session.isLoggedIn());
        // The token and the user fields become empty strings, while the organisation's pages value
        // and the download path set earlier survive logout.
        assertEquals("", session.getSessionToken());
        assertEquals("", session.getUserField("fname"));
        assertEquals("acme", session.getPages());
        assertEquals("/sdcard/courses", session.getDownloadPath("videos"));
    }

    @Test
    public void timeRemainingOnlyGoesDownUnlessTheServerOverrides() throws Exception {
        // Trace: nothing stored gives null; 600 is stored (true); 900 without override is refused
        // and 600 stays; 550 is lower (true); 550 with override changes nothing (false); 900 with
        // override is stored (true).
        assertNull(session.getStoredTimeRemaining("c1"));
        assertTrue(session.updateTimeRemaining("c1", 600, false));
        assertFalse(session.updateTimeRemaining("c1", 900, false));
        assertEquals(Integer.valueOf(600), session.getStoredTimeRemaining("c1"));
        assertTrue(session.updateTimeRemaining("c1", 550, false));
        assertFalse(session.updateTimeRemaining("c1", 550, true));
        assertTrue(session.updateTimeRemaining("c1", 900, true));
        assertEquals(Integer.valueOf(900), session.getCourseTimeRemaining("c1"));

        // Clearing returns the course to no stored value, and a negative time is then refused with
        // false.
        session.clearCourseValidity("c1");
        assertNull(session.getStoredTimeRemaining("c1"));
        assertFalse(session.updateTimeRemaining("c1", -1, false));
    }

    @Test
    public void downloadsAreLimitedToTheAllowedDevices() throws Exception {
        // Allows two devices per book. Trace for b1: dev-a twice counts as one device, dev-b is
        // the second and dev-c the third, so dev-c is refused; b2 has its own count, so dev-c is
        // allowed there.
        session.saveOrganisationData("{\"downloadsPerBook\":\"2\"}", 1);

        assertTrue(session.checkDownloadAllowed("b1", "dev-a"));
        assertTrue(session.checkDownloadAllowed("b1", "dev-a"));
        assertTrue(session.checkDownloadAllowed("b1", "dev-b"));
        assertFalse(session.checkDownloadAllowed("b1", "dev-c"));
        assertTrue(session.isDownloadedOnDevice("b1", "dev-b"));
        assertFalse(session.isDownloadedOnDevice("b1", "dev-c"));
        assertTrue(session.checkDownloadAllowed("b2", "dev-c"));
    }

    @Test
    public void downloadedListsKeepEachIdOnce() throws Exception {
        // Adding c1 again does not repeat it, and the first-seen order stays, giving "c1,c2".
        session.addDownloadedCourse("c1");
        session.addDownloadedCourse("c2");
        session.addDownloadedCourse("c1");
        assertEquals("c1,c2", session.getDownloadedCourseIds());

        session.removeDownloadedCourse("c1");
        assertEquals("c2", session.getDownloadedCourseIds());

        // The list is given with a space after the comma, yet removing b2 still leaves only b1.
        session.setDownloadedBooks("b1, b2");
        session.removeDownloadedBook("b2");
        assertEquals("b1", session.getDownloadedBookIds());
    }

    @Test
    public void progressIsRecordedPerCourseAndItem() throws Exception {
        // 30 saved as progress plus 15 recorded as time spent gives 45; passing false leaves i1
        // incomplete, and markItemCompleted marks only i2.
        session.saveItemProgress("c1", "i1", 30, false);
        session.recordTimeSpent("c1", "i1", 15);
        session.markItemCompleted("c1", "i2");
        session.saveCourseReport("c2", new JSONObject().put("report", new JSONObject().put("score", 5)));

        assertEquals(45, session.getVideoTimeSpent("c1", "i1"));
        assertFalse(session.isItemCompleted("c1", "i1"));
        assertTrue(session.isItemCompleted("c1", "i2"));

        // One report each for c1 (from the progress above) and c2; their order is not fixed, so
        // the c2 report is picked by its course_id.
        JSONArray reports = session.getCourseReportJsonArray();
        assertEquals(2, reports.length());
        JSONObject second = reports.getJSONObject(0).getString("course_id").equals("c2")
                ? reports.getJSONObject(0) : reports.getJSONObject(1);
        assertEquals(5, second.getJSONObject("report").getInt("score"));
    }
}

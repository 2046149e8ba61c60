/*
 * Drives the home activity and the screens next to it under Robolectric, against a local backend
 * that is started once for the class, with a fresh login before each test. Each test builds an
 * activity and then polls with waitFor, because the screens fill their lists from the network
 * after setup returns. Private helpers read state back out: which tab fragment is visible, which
 * activity class was started next, whether a membership dialog is attached, and how many items an
 * affiliate list holds. Navigation is checked through the intents Robolectric records, so several
 * tests first drain that queue so that stale intents are not read by mistake.
 */
package com.galridex.reader.home.activities;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.activity.BlogsCategoryListActivity;
import com.galridex.reader.activity.ScreenTestSupport;
import com.galridex.reader.activity.SwitchOrgActivity;
import com.gdclive.courses.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;

import app.drawer.DrawerFragment;
import app.drawer.MarketingConsentDialog;
import app.drawer.MembershipGate;
import app.library.AffiliateListFragment;
import app.library.NewsListFragment;

/** Home (its tabs and the drawer), the blog list and the affiliate lists, as Meera (logged in). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeScreensTest {

    /**
     * Runs once for the class, so every test shares the same backend instance.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * Runs before each test, so a test that logs in as another learner does not leave that account
     * signed in for the next one.
     */
    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /** The tab fragment home shows now (added, not hidden). */
    private static Fragment shown(HomeActivity home) {
        // Several tab fragments can be attached at once, with the inactive ones hidden, so the
        // visible one is the first fragment in the frame container that is both added and not
        // hidden.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame_container && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        // instanceof checks against this null are false, so the waits keep polling rather than
        // failing while no tab is visible.
        return null;
    }

    /**
     * Returns the class name of the next recorded start, or null when nothing was started or the
     * intent has no explicit component, as with an implicit share or view intent.
     */
    private static String next(HomeActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bottomTabsSwitchScreensAndTheDrawerOpensItsEntries() throws Exception {
        // GO_TO_TAB picks the bottom tab that home opens on; STORE starts on the store home, which
        // the wait below depends on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        // the store home: the organisation's filters as chips over the courses they pick
        waitFor("the store's courses", () -> {
            View filter = home.findViewById(R.id.filter_items_list);
            // The wait ends only once the filter list exists and its adapter holds exactly four
            // courses, the count this test expects from the backend's data.
            return filter != null && ((RecyclerView) filter).getAdapter().getItemCount() == 4;
        });
        // These counts tie the store layout to the backend's fixture data, so changing that data
        // means changing these numbers.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.chip_group_filters)).getChildCount());
        assertEquals(7, ((ViewPager) home.findViewById(R.id.store_offers_pager)).getAdapter().getCount());

        // the library, with the activity's tab bar over its pages and the store hidden
        nav.findViewById(R.id.library).performClick();
        // The switch can land after the click returns, so the check polls shown() instead of
        // asserting at once.
        waitFor("the library tab", () -> shown(home) instanceof app.library.LibraryFragment);
        TabLayout libraryTabs = home.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, libraryTabs.getVisibility());
        assertTrue(libraryTabs.getTabCount() > 1);
        // the community tab: the organisation's discussions in place
        nav.findViewById(R.id.community).performClick();
        waitFor("the community tab", () -> shown(home) instanceof app.library.DiscussionsFragment);
        // The activity-level tab bar serves only the library; on the community tab it is GONE, and
        // the discussions fragment supplies its own three-tab bar inside its view.
        assertEquals(View.GONE, libraryTabs.getVisibility());
        assertEquals(3, ((TabLayout) shown(home).requireView().findViewById(R.id.tabs)).getTabCount());
        nav.findViewById(R.id.account).performClick();
        waitFor("the account tab", () -> shown(home) instanceof app.library.ProfileEditFragment);
        nav.findViewById(R.id.home).performClick();
        // Either of the two store fragment classes counts as the home tab.
        waitFor("the home tab", () -> shown(home) instanceof app.drawer.StoreFragment || shown(home) instanceof app.drawer.StoreFragment2);
        // Empties the queue of recorded starts, so that next() below reads only the intents caused
        // by the clicks that follow.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget what the tabs opened on their own
        }
        // The bell and search buttons live in the store fragment's own view rather than the
        // activity's, hence the lookups on store.
        View store = shown(home).requireView();
        store.findViewById(R.id.ib_notifications).performClick();
        assertEquals(com.galridex.reader.activity.NotificationActivity.class.getName(), next(home));
        store.findViewById(R.id.ib_search).performClick();
        assertEquals(com.galridex.reader.activity.SearchActivity.class.getName(), next(home));

        // the profile picture opens the drawer (it slides in as the screen is drawn)
        store.findViewById(R.id.card_profile_pic).performClick();
        androidx.drawerlayout.widget.DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        waitFor("the drawer", () -> {
            // Each poll renders the whole window into a throwaway 720 by 1280 bitmap, which gives
            // the drawer's animation frames to progress; without drawing, isDrawerOpen could stay
            // false.
            home.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
            return drawerLayout.isDrawerOpen(android.view.Gravity.START);
        });
        // The drawer menu is a separate fragment hosted in frame_drawer, and the activity each
        // entry starts is read back with next() right after its click.
        DrawerFragment drawer = (DrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_drawer);
        assertTrue(drawer.requireView().findViewById(R.id.txt_blog).isShown());
        drawer.requireView().findViewById(R.id.txt_blog).performClick();
        assertEquals(BlogActivity.class.getName(), next(home));
        drawer.requireView().findViewById(R.id.txt_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(home));
        drawer.requireView().findViewById(R.id.txt_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), next(home));
        drawer.requireView().findViewById(R.id.txt_faq).performClick();
        assertEquals(FaqActivity.class.getName(), next(home));
    }

    @Test
    public void aCourseOnTheStoreHomeOpensItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor("the store's courses", () -> {
            View filter = home.findViewById(R.id.filter_items_list);
            return filter != null && ((RecyclerView) filter).getAdapter().getItemCount() == 4;
        });
        RecyclerView list = home.findViewById(R.id.filter_items_list);
        // Robolectric gives views no real size, so the list is measured and laid out at 1080 by
        // 1920 to make the recycler bind rows as children that the loop below can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget what the tabs opened on their own
        }
        // Stays null if no bound row carries the expected title, and the click below then throws,
        // which fails the test.
        View pandas = null;
        // Scans every bound row; if two rows share the title, the last one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.bs_package_item_title);
            if (title.getText().toString().equals("Data Analysis with Pandas")) {
                pandas = list.getChildAt(i);
            }
        }
        pandas.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(com.galridex.reader.activity.StoreCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The clicked row must pass its course's web URL key, here data-analysis, to the detail
        // screen under COURSE_WEB_URL.
        assertEquals("data-analysis", opened.getStringExtra("COURSE_WEB_URL"));
    }

    /** Kavya's account tab (the profile's own fields), as she signs in and opens it. */
    private static View accountTab() throws Exception {
        // Logs in as a learner other than the per-test default, so the form shows that account's
        // profile; each call builds a new activity, so the form is loaded again from the session.
        ScreenTestSupport.logIn("kavya@learners.example", "kavya-pass-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.bottom_navigation).findViewById(R.id.account).performClick();
        waitFor("the account tab", () -> shown(home) instanceof app.library.ProfileEditFragment);
        // Returns the fragment's root view; most fields are found by a tag that matches the
        // profile field key, as with college, which is also read back through getUserField.
        return shown(home).requireView();
    }

    @Test
    public void accountTabSavesTheProfileFieldsAndShowsThemAgain() throws Exception {
        View form = accountTab();
        // Graduate is the stored value; selection 3 is the spinner entry that reads back as
        // Postgraduate after the round trip below.
        assertEquals("Graduate", ((Spinner) form.findViewWithTag("qualification")).getSelectedItem());
        ((Spinner) form.findViewWithTag("qualification")).setSelection(3);
        // find locates the radio button by its visible text inside the gender group.
        ScreenTestSupport.find(form.findViewWithTag("gender"), "Other").performClick();
        ((EditText) form.findViewWithTag("college")).setText("Hill College");
        ((EditText) form.findViewById(R.id.edit_profile_phone)).setText("9000000006");
        form.findViewById(R.id.save_button).performClick();
        // Saving finishes asynchronously, so the wait polls the session's stored user field until
        // the server's answer has been written back.
        waitFor("the saved profile", () -> "Hill College".equals(ScreenTestSupport.session().getUserField("college")));
        // signed in anew, the tab shows what the server kept
        View again = accountTab();
        assertEquals("Postgraduate", ((Spinner) again.findViewWithTag("qualification")).getSelectedItem());
        RadioGroup gender = again.findViewWithTag("gender");
        assertEquals("Other", ((RadioButton) gender.findViewById(gender.getCheckedRadioButtonId())).getText().toString());
        assertEquals("Hill College", ((EditText) again.findViewWithTag("college")).getText().toString());
        // Spaces are removed before comparing, so any grouping the phone field applies to the
        // number does not matter.
        assertEquals("9000000006", ((EditText) again.findViewById(R.id.edit_profile_phone)).getText().toString().replace(" ", ""));
    }

    /** A gallery's answer to an image pick: the picked file's path in its _data column. */
    public static class GalleryProvider extends android.content.ContentProvider {
        /**
         * Set by the test before any query; it is static because Robolectric creates the provider
         * instance itself.
         */
        static java.io.File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every URI is reported as a PNG image, which matches the file the test writes.
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void accountTabKeepsAnImagePickedForAFileFieldUnderItsKey() throws Exception {
        ScreenTestSupport.logIn("kavya@learners.example", "kavya-pass-5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE")).setup().get();
        home.findViewById(R.id.bottom_navigation).findViewById(R.id.account).performClick();
        waitFor("the account tab", () -> shown(home) instanceof app.library.ProfileEditFragment);
        View form = shown(home).requireView();
        // Kept so the test can later show that saving a file field does not change the profile
        // picture's version.
        String pictureVersion = ScreenTestSupport.session().getUserField("profilePicVersion");

        // A real 40 by 30 PNG is written to the cache directory, so the form has an actual file to
        // read and upload.
        GalleryProvider.picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "id-card.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(GalleryProvider.picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the gallery.example authority, which is the authority of
        // the content URI handed back as the picked image below.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.example");
        // Granting storage permission up front keeps a permission request out of the upload flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((View) form.findViewWithTag("idProof").getParent()).findViewById(R.id.dynamic_upload_button).performClick();
        // The upload button starts an activity for a result; feeding RESULT_OK with a content URI
        // back for that same intent acts as the user picking an image.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://gallery.example/images/1")));
        // The field shows the picked file's name once the form has resolved the URI through the
        // provider.
        waitFor("the field's file", () -> "id-card.png".equals(((EditText) form.findViewWithTag("idProof")).getText().toString()));

        form.findViewById(R.id.save_button).performClick();
        // The session's idProof field becomes non-empty once the server has stored the upload.
        waitFor("the saved profile", () -> !ScreenTestSupport.session().getUserField("idProof").isEmpty());
        // the profile picture is left as it was
        assertEquals(pictureVersion, ScreenTestSupport.session().getUserField("profilePicVersion"));
    }

    @Test
    public void accountTabRefusesAnEmptyPhoneAndAnEmptyRequiredField() throws Exception {
        // The assertions follow the clicks without any wait, so these checks run synchronously
        // when save is clicked, with the phone checked before the required field.
        View form = accountTab();
        ((EditText) form.findViewById(R.id.edit_profile_phone)).setText("");
        form.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter a valid phone number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) form.findViewById(R.id.edit_profile_phone)).setText("9000000005");
        ((EditText) form.findViewWithTag("college")).setText("");
        form.findViewById(R.id.save_button).performClick();
        // With a valid phone set, the phone check passes, so the empty college field is what the
        // second dialog reports.
        assertEquals("Please enter College", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void blogListShowsThePostsAndTheirCategories() throws Exception {
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        TabLayout tabs = blog.findViewById(R.id.tabs);
        // Three category tabs come from the backend, and the wait covers their load.
        waitFor("the blog tabs", () -> tabs.getTabCount() == 3);
        ViewPager pager = blog.findViewById(R.id.blogs_view_pager);
        waitFor("the posts", () -> {
            for (Fragment f : blog.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsListFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.rss_item_list);
                    // Only the first attached news list that has a view is inspected, and its
                    // adapter must hold at least two posts.
                    return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
                }
            }
            return false;
        });
        assertEquals(3, pager.getAdapter().getCount());
        // titleOf looks up blog-1 by id, so the check does not depend on the order of the list.
        assertEquals("Five habits of fast learners", blog.items.get(0).getTitle().isEmpty() ? "" : titleOf(blog, "blog-1"));
    }

    @Test
    public void aBlogCategoryRecreatedWhileLoadingStillListsItsPosts() throws Exception {
        // the screen's load is held until the screen has been recreated (a rotation)
        List<Runnable> held = new ArrayList<>();
        // Any AsyncTask started from here on is queued in held instead of being run, so the
        // screen's load cannot finish before recreate().
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogsCategoryListActivity.class).putExtra("category", "Learning");
        ActivityController<BlogsCategoryListActivity> category = Robolectric.buildActivity(BlogsCategoryListActivity.class, intent).setup();
        // Destroys and rebuilds the activity as a rotation would, while the load the first
        // instance started is still pending.
        category.recreate();
        // Restores the normal executor and then runs the held work, so the load finishes after the
        // first instance is gone; the new instance must still end up showing the posts.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        waitFor("the category's posts", () -> ScreenTestSupport.find(category.get().getWindow().getDecorView(), "Five habits of fast learners") != null);
    }

    @Test
    public void marketingConsentAskedAfterASocialSignUpIsSavedAfterARotation() throws Exception {
        // Turns on the consent requirement in the stored organisation data before home is built,
        // so that home asks for consent.
        JSONObject org = ScreenTestSupport.session().getOrgJson().put("marketingConsentRequired", true);
        ScreenTestSupport.session().saveOrganisationData(org.toString(), 1);
        // The extras describe a social sign-up after payment, which is the case in which home asks
        // for consent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("IS_SIGN_UP", true)
                .putExtra("IS_SOCIAL_LOGIN", true).putExtra("IS_POST_PAYMENT", true).putExtra("group", "google");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Recreating before the dialog is answered checks that the consent dialog survives a
        // configuration change.
        home.recreate();
        MarketingConsentDialog consent = null;
        // Keeps the last MarketingConsentDialog among the attached fragments; if there is none,
        // consent stays null and the next line throws.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            consent = f instanceof MarketingConsentDialog ? (MarketingConsentDialog) f : consent;
        }
        ((CheckBox) consent.requireView().findViewById(R.id.cb_consent)).setChecked(true);
        consent.requireView().findViewById(R.id.btn_continue).performClick();
        // Consent is confirmed on the server rather than in the UI: each poll fetches the user
        // through the API and reads marketingConsent, and any exception counts as not yet saved.
        waitFor("the consent on the profile", () -> {
            try {
                return new JSONObject(ApiClient.getApi("user/getById", new HashMap<>()).getBody()).optBoolean("marketingConsent");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Returns the title of the first item with the given id, or null when no item matches.
     */
    private static String titleOf(BlogActivity blog, String id) {
        for (com.galridex.reader.entities.RSSItem item : blog.items) {
            if (id.equals(item.getId())) {
                return item.getTitle();
            }
        }
        return null;
    }

    @Test
    public void affiliateTabsListTheLinksAndTheCodes() throws Exception {
        AffiliateActivity affiliate = Robolectric.buildActivity(AffiliateActivity.class).setup().get();
        TabLayout tabs = affiliate.findViewById(R.id.tabs);
        // The tabs exist as soon as setup returns; only the lists' contents load later.
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = affiliate.findViewById(R.id.blogs_view_pager);
        // Page 1 is expected to hold the links list and page 2 the codes list; listed() tells them
        // apart by their IS_LINK argument.
        pager.setCurrentItem(1);
        waitFor("the affiliate links", () -> listed(affiliate, true) > 0);
        pager.setCurrentItem(2);
        // Exactly one code is expected; listed() returns -1 while loading, so the wait keeps
        // polling until then.
        waitFor("the affiliate codes", () -> listed(affiliate, false) == 1);
    }

    /** Items the links (or codes) list shows, -1 while it loads. */
    private static int listed(AffiliateActivity activity, boolean links) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the IS_LINK argument: true for links, false for codes.
            if (f instanceof AffiliateListFragment && f.getView() != null
                    && f.requireArguments().getBoolean("IS_LINK") == links) {
                RecyclerView list = f.getView().findViewById(R.id.course_items_list);
                // A visible progress bar means the list is still loading, so its item count is not
                // used yet.
                if (f.getView().findViewById(R.id.course_progress_bar).getVisibility() == android.view.View.VISIBLE) {
                    return -1;
                }
                return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
            }
        }
        // Also -1 when no matching fragment has a view yet, such as before its page has been
        // created.
        return -1;
    }

    /** A membership notification opens its offer once; closed, it doesn't come back each time home is shown again. */
    @Test
    public void aMembershipNotificationShowsItsOfferOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("GO_TO_TAB", "STORE").putExtra("is_membership_notification", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Runs everything posted to the main thread, so the offer dialog is attached before it is
        // looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MembershipGate offer = gate(controller.get());
        assertTrue("the offer", offer != null);
        offer.dismiss();
        // Sends home to the background and brings it back without destroying it, so restart and
        // resume run again on the same instance.
        controller.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // gate() returns null when no MembershipGate fragment is attached, which shows the offer
        // was not shown again.
        assertEquals(null, gate(controller.get()));
    }

    /**
     * Returns the first attached MembershipGate fragment, or null.
     */
    private static MembershipGate gate(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MembershipGate) {
                return (MembershipGate) f;
            }
        }
        return null;
    }
}

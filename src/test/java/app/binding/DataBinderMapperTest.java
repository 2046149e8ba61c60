/*
 * Inflates data-binding and view-binding layouts under Robolectric with a themed inflater and
 * checks what the generated classes return. One test inflates each MAPPED layout through
 * DataBindingUtil and checks the binding's exact class, its root, and every public instance field
 * up the class chain. Another finds view-binding classes by simple name in this package and calls
 * their static inflate reflectively. The last two drive DataBinderMapperImpl directly with bad or
 * missing root tags and an unmapped layout, and bind a view-binding class to a layout lacking its
 * views.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galridex.learn.reader.DataBinderMapperImpl;
import com.gdclive.courses.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import binding.FieldInputBinding;

/** Layout inflation needs only the app's resources and theme, so a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperTest {

    /** Every layout the app's DataBinderMapperImpl maps, with the binding class it must give. */
    private static final Map<Integer, Class<?>> MAPPED = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps insertion order, so layouts are checked in this order and the
        // first failure ends the test.
        MAPPED.put(R.layout.activity_blocked_users, BlockedUsersBinding.class);
        MAPPED.put(R.layout.activity_create_new_account, SignUpBindingImpl.class);
        MAPPED.put(R.layout.activity_custom_fields, SubmitScreenBindingImpl.class);
        MAPPED.put(R.layout.activity_email_phone_login, SignUpBinding.class);
        MAPPED.put(R.layout.activity_report_block, ReportDialogBinding.class);
        MAPPED.put(R.layout.dialog_code_applied, PromoBindingImpl.class);
        MAPPED.put(R.layout.dialog_marketing_consent, ConsentBindingImpl.class);
        MAPPED.put(R.layout.dialog_membership, MembershipPlanBinding.class);
        MAPPED.put(R.layout.dialog_report_block, ActionDialogBinding.class);
        MAPPED.put(R.layout.fragment_already_enrolled, ConfirmDialogBinding.class);
        MAPPED.put(R.layout.fragment_billing_details, ProfileFormBindingImpl.class);
        MAPPED.put(R.layout.fragment_payment_failed, RetryStateBinding.class);
        MAPPED.put(R.layout.fragment_promo_codes, PromoCodesBinding.class);
        MAPPED.put(R.layout.item_blocked_user, BlockedUserBindingImpl.class);
        MAPPED.put(R.layout.item_field_date, LiveSessionDateBinding.class);
        // The only class here imported from the binding package; the others resolve in this test's
        // own package.
        MAPPED.put(R.layout.item_field_input_layout, FieldInputBinding.class);
        MAPPED.put(R.layout.item_field_list_picker, DropdownBinding.class);
        MAPPED.put(R.layout.item_field_phone_number, PhoneInputBinding.class);
        MAPPED.put(R.layout.item_field_radio_button, SingleRadioBinding.class);
        MAPPED.put(R.layout.item_field_radio_group, RadioTitleBinding.class);
        MAPPED.put(R.layout.item_field_upload_image, UploadBindingImpl.class);
        MAPPED.put(R.layout.item_membership_checklist, SingleTextBindingImpl.class);
        MAPPED.put(R.layout.layout_progress_light, ProgressLayoutBindingImpl.class);
    }

    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // The theme lets layouts resolve theme attributes; inflating with the bare application
        // context could fail on them.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        inflater = LayoutInflater.from(themed);
    }

    @Test
    public void everyMappedLayoutInflatesToItsBindingWithAllViews() throws Exception {
        for (Map.Entry<Integer, Class<?>> entry : MAPPED.entrySet()) {
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(entry.getKey());
            // With a null parent and attachToParent false, the layout is inflated standalone.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, entry.getKey(), null, false);
            assertNotNull(name, binding);
            // The class comparison is exact, so a subclass of the expected binding also fails.
            assertEquals(name, entry.getValue(), binding.getClass());
            // A binding that leaves its layout tag on the root fails here.
            assertTrue(name, binding.getRoot().getTag() == null);
            // DataBindingUtil must hand back this very instance for the root, not an equal one.
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            // Walks up to, but not including, ViewDataBinding, so public fields declared in a
            // generated base class are checked for an Impl too.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only public instance fields are checked: view references and variables must
                    // all be non-null after inflation.
                    if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
                        continue;
                    }
                    Object value = field.get(binding);
                    assertNotNull(name + "." + field.getName(), value);
                    if (value instanceof View) {
                        // A view found elsewhere than under the root, such as in another
                        // inflation, fails this check.
                        assertTrue(name + "." + field.getName(), isInside((View) value, binding.getRoot()));
                    }
                }
            }
        }
    }

    @Test
    public void everyViewBindingInflatesItsLayout() throws Exception {
        // A missing class makes Class.forName throw, which fails the test rather than skipping the
        // entry.
        String[] classes = {"AccountDeletedBinding", "AllCategoryItemBinding", "AllCategoryViewAllBinding",
                "BlankFeedBinding", "CategoryChipBinding", "CategoryItemBinding", "ContinueItemBinding",
                "CourseItemBinding", "CourseItemBinding2", "DeleteAccountSheetBinding", "ExoPlayerActivityBinding",
                "FooterBinding", "HomeActivityBinding", "HostItemBinding", "LiveSessionBottomSheetBinding",
                "LiveSessionItemBinding", "LiveSessionItemVerticalBinding", "LiveSessionsPostPaymentBinding",
                "LoadingBinding", "MembershipItemBinding", "PackageItemBinding", "PlayerSettingsBinding",
                "PromoCodeBinding", "StoreBinding", "StoreOffersBinding", "StoreOffersItemBinding",
                "SubCategoryListItemBinding", "TestimonialItemBinding", "TorvoBexCourseViewAllBinding",
                "VideoBottomSectionBinding", "ViewAllLiveSessionsBinding", "SessionDialogBinding",
                "LiveSessionBinding", "LiveSessionsLandingBinding", "OutcomeItemBinding", "ExoPlayerTopSectionBinding"};
        for (String simple : classes) {
            Class<?> c = Class.forName("app.binding." + simple);
            Method inflate = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            // The FrameLayout only supplies layout params, because attachToParent is false.
            Object binding = inflate.invoke(null, inflater, new FrameLayout(inflater.getContext()), false);
            assertNotNull(simple, binding);
            // getFields also returns inherited public fields; static ones are skipped.
            for (Field field : c.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(simple + "." + field.getName(), field.get(binding));
                }
            }
        }
    }

    @Test
    public void wrongRootTagIsRejectedAndUnknownLayoutIsNotMapped() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = inflater.inflate(R.layout.item_blocked_user, null, false);
        // The root carries a tag for the right layout but with a different suffix; the mapper must
        // reject it and name the layout.
        view.setTag("layout/item_blocked_user_1");
        try {
            mapper.getDataBinder(null, view, R.layout.item_blocked_user);
            fail("a wrong tag must be rejected");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("item_blocked_user"));
        }
        // With no tag at all, the mapper must fail with exactly this message.
        view.setTag(null);
        try {
            mapper.getDataBinder(null, view, R.layout.item_blocked_user);
            fail("an untagged root must be rejected");
        } catch (RuntimeException expected) {
            assertEquals("view must have a tag", expected.getMessage());
        }
        // A layout the mapper does not know yields null rather than an exception.
        assertNull(mapper.getDataBinder(null, inflater.inflate(R.layout.item_loading, null, false), R.layout.item_loading));
        assertEquals(R.layout.item_field_date, mapper.getLayoutId("layout/item_field_date_0"));
        // An unknown tag maps to 0, not to a layout id.
        assertEquals(0, mapper.getLayoutId("layout/item_loading_0"));
    }

    @Test
    public void viewBindingNamesTheFirstMissingView() {
        View view = inflater.inflate(R.layout.item_loading, null, false);
        try {
            // item_loading lacks the views AccountDeletedBinding needs, so bind throws a
            // NullPointerException whose message ends in the missing view's resource name.
            AccountDeletedBinding.bind(view);
            fail("a layout without the mapped views must not bind");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("id/ic_icon_top"));
        }
    }

    /**
     * Delegates to JUnit's assertSame, which compares references, not equals.
     */
    private static void assertSame(String message, Object expected, Object actual) {
        org.junit.Assert.assertSame(message, expected, actual);
    }

    private static boolean isInside(View view, View root) {
        // Climbs parents while each parent is a View, and stops at a non-View parent such as a
        // window root. A view counts as inside itself.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }
}

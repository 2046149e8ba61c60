package com.galridex.learn.reader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActionDialogBinding;
import app.binding.BlockedUserBindingImpl;
import app.binding.BlockedUsersBinding;
import app.binding.ConfirmDialogBinding;
import app.binding.ConsentBindingImpl;
import app.binding.DropdownBinding;
import binding.FieldInputBinding;
import app.binding.LiveSessionDateBinding;
import app.binding.MembershipPlanBinding;
import app.binding.PhoneInputBinding;
import app.binding.ProfileFormBindingImpl;
import app.binding.ProgressLayoutBindingImpl;
import app.binding.PromoBindingImpl;
import app.binding.PromoCodesBinding;
import app.binding.RadioTitleBinding;
import app.binding.ReportDialogBinding;
import app.binding.RetryStateBinding;
import app.binding.SignUpBinding;
import app.binding.SignUpBindingImpl;
import app.binding.SingleRadioBinding;
import app.binding.SingleTextBindingImpl;
import app.binding.SubmitScreenBindingImpl;
import app.binding.UploadBindingImpl;

/**
 * Maps this module's data-binding layouts to their generated binding classes. Layouts it does not
 * know resolve to null and are left to the mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 and must stay positive and unique. SparseIntArray.get returns 0 for a
     * missing key, so 0 is how getDataBinder recognises a layout that is not this module's.
     */
    private static final int LAYOUT_ACTIVITYBLOCKEDUSERS = 1;

    private static final int LAYOUT_ACTIVITYCREATENEWACCOUNT = 2;

    private static final int LAYOUT_ACTIVITYCUSTOMFIELDS = 3;

    private static final int LAYOUT_ACTIVITYEMAILPHONELOGIN = 4;

    private static final int LAYOUT_ACTIVITYREPORTBLOCK = 5;

    private static final int LAYOUT_DIALOGCODEAPPLIED = 6;

    private static final int LAYOUT_DIALOGMARKETINGCONSENT = 7;

    private static final int LAYOUT_DIALOGMEMBERSHIP = 8;

    private static final int LAYOUT_DIALOGREPORTBLOCK = 9;

    private static final int LAYOUT_FRAGMENTALREADYENROLLED = 10;

    private static final int LAYOUT_FRAGMENTBILLINGDETAILS = 11;

    private static final int LAYOUT_FRAGMENTPAYMENTFAILED = 12;

    private static final int LAYOUT_FRAGMENTPROMOCODES = 13;

    private static final int LAYOUT_ITEMBLOCKEDUSER = 14;

    private static final int LAYOUT_ITEMFIELDDATE = 15;

    private static final int LAYOUT_ITEMFIELDINPUTLAYOUT = 16;

    private static final int LAYOUT_ITEMFIELDLISTPICKER = 17;

    private static final int LAYOUT_ITEMFIELDPHONENUMBER = 18;

    private static final int LAYOUT_ITEMFIELDRADIOBUTTON = 19;

    private static final int LAYOUT_ITEMFIELDRADIOGROUP = 20;

    private static final int LAYOUT_ITEMFIELDUPLOADIMAGE = 21;

    private static final int LAYOUT_ITEMMEMBERSHIPCHECKLIST = 22;

    private static final int LAYOUT_LAYOUTPROGRESSLIGHT = 23;

    /**
     * The capacity of 23 matches the number of entries put below. It is only an initial size, and
     * the array grows if more layouts are added.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

    static {
        // Every layout that should get a binding needs an entry here and a matching case in
        // getDataBinder. A layout missing here makes getDataBinder return null without any error.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blocked_users, LAYOUT_ACTIVITYBLOCKEDUSERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_new_account, LAYOUT_ACTIVITYCREATENEWACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_fields, LAYOUT_ACTIVITYCUSTOMFIELDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_phone_login, LAYOUT_ACTIVITYEMAILPHONELOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_block, LAYOUT_ACTIVITYREPORTBLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_code_applied, LAYOUT_DIALOGCODEAPPLIED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_marketing_consent, LAYOUT_DIALOGMARKETINGCONSENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_membership, LAYOUT_DIALOGMEMBERSHIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_block, LAYOUT_DIALOGREPORTBLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_already_enrolled, LAYOUT_FRAGMENTALREADYENROLLED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_billing_details, LAYOUT_FRAGMENTBILLINGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_failed, LAYOUT_FRAGMENTPAYMENTFAILED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_promo_codes, LAYOUT_FRAGMENTPROMOCODES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blocked_user, LAYOUT_ITEMBLOCKEDUSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_date, LAYOUT_ITEMFIELDDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_input_layout, LAYOUT_ITEMFIELDINPUTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_list_picker, LAYOUT_ITEMFIELDLISTPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_phone_number, LAYOUT_ITEMFIELDPHONENUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_radio_button, LAYOUT_ITEMFIELDRADIOBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_radio_group, LAYOUT_ITEMFIELDRADIOGROUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_field_upload_image, LAYOUT_ITEMFIELDUPLOADIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_checklist, LAYOUT_ITEMMEMBERSHIPCHECKLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_progress_light, LAYOUT_LAYOUTPROGRESSLIGHT);
    }

    /**
     * These are the mappers for other modules' layouts. Data binding consults them for layouts
     * this mapper does not handle, so a module that is dropped from this list loses its bindings.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.community.DataBinderMapperImpl());
        result.add(new paytm.assist.easypay.easypay.appinvoke.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id that is not in the table yields 0, which skips the switch and reaches the
        // final return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Data binding writes a tag of the form "layout/<name>_0" on the root view it
            // inflates. The tag confirms which layout variant the view came from before a binding
            // class is chosen.
            final Object tag = view.getTag();
            // A known layout whose root has no tag fails with an exception instead of returning
            // null. A view inflated without data binding is therefore reported, not silently left
            // unbound.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Binding class names do not follow the layout names, so each case pairs a layout with
            // its class by hand. For example, activity_email_phone_login gets SignUpBinding while
            // activity_create_new_account gets SignUpBindingImpl. The tag string, the layout and
            // the class must be changed together.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYBLOCKEDUSERS: {
                    if("layout/activity_blocked_users_0".equals(tag)) {
                        return new BlockedUsersBinding(bindingComponent, view);
                    }
                    // Only the "_0" tag is accepted. Any other tag throws rather than building a
                    // binding whose fields would not match the view tree.
                    throw new IllegalArgumentException("The tag for activity_blocked_users is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCREATENEWACCOUNT: {
                    if("layout/activity_create_new_account_0".equals(tag)) {
                        return new SignUpBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_create_new_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCUSTOMFIELDS: {
                    if("layout/activity_custom_fields_0".equals(tag)) {
                        return new SubmitScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_custom_fields is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYEMAILPHONELOGIN: {
                    if("layout/activity_email_phone_login_0".equals(tag)) {
                        return new SignUpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_email_phone_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREPORTBLOCK: {
                    if("layout/activity_report_block_0".equals(tag)) {
                        return new ReportDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_report_block is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCODEAPPLIED: {
                    if("layout/dialog_code_applied_0".equals(tag)) {
                        return new PromoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_code_applied is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGMARKETINGCONSENT: {
                    if("layout/dialog_marketing_consent_0".equals(tag)) {
                        return new ConsentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_marketing_consent is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGMEMBERSHIP: {
                    if("layout/dialog_membership_0".equals(tag)) {
                        return new MembershipPlanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_membership is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGREPORTBLOCK: {
                    if("layout/dialog_report_block_0".equals(tag)) {
                        return new ActionDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_report_block is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTALREADYENROLLED: {
                    if("layout/fragment_already_enrolled_0".equals(tag)) {
                        return new ConfirmDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_already_enrolled is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBILLINGDETAILS: {
                    if("layout/fragment_billing_details_0".equals(tag)) {
                        return new ProfileFormBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_billing_details is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPAYMENTFAILED: {
                    if("layout/fragment_payment_failed_0".equals(tag)) {
                        return new RetryStateBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_payment_failed is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROMOCODES: {
                    if("layout/fragment_promo_codes_0".equals(tag)) {
                        return new PromoCodesBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_promo_codes is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMBLOCKEDUSER: {
                    if("layout/item_blocked_user_0".equals(tag)) {
                        return new BlockedUserBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_blocked_user is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDDATE: {
                    if("layout/item_field_date_0".equals(tag)) {
                        return new LiveSessionDateBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_date is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDINPUTLAYOUT: {
                    if("layout/item_field_input_layout_0".equals(tag)) {
                        return new FieldInputBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_input_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDLISTPICKER: {
                    if("layout/item_field_list_picker_0".equals(tag)) {
                        return new DropdownBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_list_picker is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDPHONENUMBER: {
                    if("layout/item_field_phone_number_0".equals(tag)) {
                        return new PhoneInputBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_phone_number is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDRADIOBUTTON: {
                    if("layout/item_field_radio_button_0".equals(tag)) {
                        return new SingleRadioBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_radio_button is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDRADIOGROUP: {
                    if("layout/item_field_radio_group_0".equals(tag)) {
                        return new RadioTitleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_radio_group is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFIELDUPLOADIMAGE: {
                    if("layout/item_field_upload_image_0".equals(tag)) {
                        return new UploadBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_field_upload_image is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMMEMBERSHIPCHECKLIST: {
                    if("layout/item_membership_checklist_0".equals(tag)) {
                        return new SingleTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_membership_checklist is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTPROGRESSLIGHT: {
                    if("layout/layout_progress_light_0".equals(tag)) {
                        return new ProgressLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_progress_light is invalid. Received: " + tag);
                }
            }
        }
        // A layout that is not in the table returns null here.
        return null;
    }

    /**
     * This overload is for layouts bound over several root views. A null or empty array returns
     * null before any lookup.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // For a known layout, only the first view's tag is checked, and a missing tag still
        // throws. In every other case the method returns null, so no binding is built here from a
        // view array.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Finds a layout id from a root tag such as "layout/item_blocked_user_0", or 0 when the layout is
     * not this module's.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = InnerLayoutIdLookup.KEYS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * This module declares no binding variables, so only BR._all (0) has a name.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    private static class InnerLayoutIdLookup {
        static final java.util.HashMap<String, Integer> KEYS = new java.util.HashMap<String, Integer>(23);

        static {
            KEYS.put("layout/activity_blocked_users_0", R.layout.activity_blocked_users);
            KEYS.put("layout/activity_create_new_account_0", R.layout.activity_create_new_account);
            KEYS.put("layout/activity_custom_fields_0", R.layout.activity_custom_fields);
            KEYS.put("layout/activity_email_phone_login_0", R.layout.activity_email_phone_login);
            KEYS.put("layout/activity_report_block_0", R.layout.activity_report_block);
            KEYS.put("layout/dialog_code_applied_0", R.layout.dialog_code_applied);
            KEYS.put("layout/dialog_marketing_consent_0", R.layout.dialog_marketing_consent);
            KEYS.put("layout/dialog_membership_0", R.layout.dialog_membership);
            KEYS.put("layout/dialog_report_block_0", R.layout.dialog_report_block);
            KEYS.put("layout/fragment_already_enrolled_0", R.layout.fragment_already_enrolled);
            KEYS.put("layout/fragment_billing_details_0", R.layout.fragment_billing_details);
            KEYS.put("layout/fragment_payment_failed_0", R.layout.fragment_payment_failed);
            KEYS.put("layout/fragment_promo_codes_0", R.layout.fragment_promo_codes);
            KEYS.put("layout/item_blocked_user_0", R.layout.item_blocked_user);
            KEYS.put("layout/item_field_date_0", R.layout.item_field_date);
            KEYS.put("layout/item_field_input_layout_0", R.layout.item_field_input_layout);
            KEYS.put("layout/item_field_list_picker_0", R.layout.item_field_list_picker);
            KEYS.put("layout/item_field_phone_number_0", R.layout.item_field_phone_number);
            KEYS.put("layout/item_field_radio_button_0", R.layout.item_field_radio_button);
            KEYS.put("layout/item_field_radio_group_0", R.layout.item_field_radio_group);
            KEYS.put("layout/item_field_upload_image_0", R.layout.item_field_upload_image);
            KEYS.put("layout/item_membership_checklist_0", R.layout.item_membership_checklist);
            KEYS.put("layout/layout_progress_light_0", R.layout.layout_progress_light);
        }
    }
}

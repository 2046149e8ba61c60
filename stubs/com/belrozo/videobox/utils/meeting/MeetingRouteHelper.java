// Stand-in for the meeting SDK's MeetingRouteHelper: opens a schedule page's option dialogs on tablets (in the page's child manager) and hands their results back to the page
package com.belrozo.videobox.utils.meeting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleChooseUserTypeFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSchedulePmiFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleTrackFieldFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.fragment.tablet.schedule.DialInCountryDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TrackFieldDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.UserTypeChooserDialogFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;

public final class MeetingRouteHelper {
    public static final String ARG_ROUTE_SOURCE = "route_source";
    public static final String ARG_REQUEST_CODE = "route_request_code";

    private MeetingRouteHelper() {
    }

    public static Bundle buildRouteArgs(Bundle args, String source, int requestCode, boolean fromDialog) {
        args.putString(ARG_ROUTE_SOURCE, source);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        return args;
    }

    public static void routeTrackingField(String source, FragmentManager fm, TrackingFieldInfo info) {
        if (fm == null) return;
        Bundle args = buildRouteArgs(new Bundle(), source, 2003, true);
        args.putParcelable(ZmBaseScheduleTrackFieldFragment.ARG_TRACK_FIELD_INFO, info);
        TrackFieldDialogFragment.show(fm, args);
    }

    public static void routeMeetingAuth(String source, FragmentManager fm, String selectedUserType, String specifiedDomains,
                                        ArrayList<LoginMeetingAuthItem> items, String selectedUserId) {
        if (fm == null) return;
        Bundle args = buildRouteArgs(new Bundle(), source, 2006, true);
        args.putString("extra_selected_user_type", selectedUserType);
        args.putString("extra_specified_domains", specifiedDomains);
        args.putParcelableArrayList(ZmBaseScheduleChooseUserTypeFragment.ARG_AUTH_ITEMS, items);
        UserTypeChooserDialogFragment.show(fm, args);
    }

    /** The audio option page of the stand-in is its dial-in countries list. */
    public static void routeAudioOption(String source, FragmentManager fm, AudioOptionParcelItem item, String title) {
        if (fm == null) return;
        Bundle args = buildRouteArgs(new Bundle(), source, 2004, true);
        args.putStringArrayList(ZmBaseSelectDialInCountryFragment.ARG_SELECTED_DIALIN_COUNTRIES, item.getValues());
        DialInCountryDialogFragment.show(fm, args);
    }

    public static void routeSelectContacts(String source, FragmentManager fm, MMSelectContactsActivity.SelectContactsParamter param) {
        ZMLog.i("MeetingRouteHelper", "no contact picker on this host: " + source);
    }

    public static void routeApproveOrBlockRegions(String source, FragmentManager fm, ApproveOrBlockRegionsOptionParcelItem item, String title) {
        ZMLog.i("MeetingRouteHelper", "no regions page on this host: " + title);
    }

    public static void routeDataRegions(String source, FragmentManager fm, DataRegionsParcelItem item, String title) {
        ZMLog.i("MeetingRouteHelper", "no data regions page on this host: " + title);
    }

    public static void routeOption(String source, FragmentManager fm, boolean option, String tag) {
        ZMLog.i("MeetingRouteHelper", "option " + tag + " = " + option);
    }

    /** An option dialog closed with a result: the schedule page takes it. */
    public static void handleRouteResult(Fragment page, Bundle result, String source) {
        if (page instanceof ZmBaseSchedulePmiFragment) ((ZmBaseSchedulePmiFragment) page).applyRouteResult(result);
    }
}

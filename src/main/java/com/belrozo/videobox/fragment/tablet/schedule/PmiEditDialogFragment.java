/*
 * Tablet PMI settings dialog that opens its sub-screens through its own child fragment manager and
 * collects their results. Each selection callback from the base class hides the keyboard, then
 * passes its parameters, this dialog's tag and the child manager to MeetingRouteHelper.
 * onViewCreated registers a listener for PMI_EDIT_ROUTE on that child manager, and results
 * carrying the close route action go to MeetingRouteHelper.handleRouteResult. The listener is
 * cleared in onDestroyView, and also before the dialog dismisses itself on a meeting-item
 * selection or a cancel.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.ZmBaseSchedulePmiFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.utils.meeting.MeetingRouteHelper;
import com.belrozo.videobox.util.TabletDialogFactory;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

/**
 * PMI会议设置页
 */
public class PmiEditDialogFragment extends ZmBaseSchedulePmiFragment {

    /**
     * Request key under which the picker dialogs post results. This dialog listens for it only on
     * its child manager, so a result posted to a different manager does not reach it.
     */
    public static final String PMI_EDIT_ROUTE = "TABLET_PMI_EDIT_FRAGMENT_ROUTE";

    public static final String getDialogTag() {
        return PmiEditDialogFragment.class.getName();
    }

    @Override
    protected void applyBackground(@NonNull View content) {
        // Fills the content view with the zm_white colour.
        content.setBackgroundResource(R.color.zm_white);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the route listener together with the view; listenForResults registers it again
        // when a new view is created.
        clearResultListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // In an AppCompat AlertDialog, panelInfo loses its start and end margins, and then the
        // view becomes the dialog content.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && getShowsDialog()) {
            final View panel = view.findViewById(R.id.panelInfo);
            if (panel != null) {
                ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(0);
                    // Assigning the params back applies the changed margins.
                    panel.setLayoutParams(marginLayoutParams);
                }
            }
            androidx.appcompat.app.AlertDialog dlg = (androidx.appcompat.app.AlertDialog) dialog;
            dlg.setView(view);
        }
        // The listener is registered whatever the display mode, so routed results also arrive when
        // the fragment is embedded.
        listenForResults(PMI_EDIT_ROUTE);
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Touch-outside behaviour is left as TabletDialogFactory sets it.
        return TabletDialogFactory.createDialog(requireContext(), 0.7F);
    }

    @Override
    public void onContactsSelected(MMSelectContactsActivity.SelectContactsParamter param) {
        hideKeyboard();
        // The manager passed here is null when the fragment is detached.
        MeetingRouteHelper.routeSelectContacts(getDialogTag(), getSafeChildFragmentManager(), param);
    }

    @Override
    public void onRegionsApproved(ApproveOrBlockRegionsOptionParcelItem param, String title) {
        hideKeyboard();
        // Same pattern as every route callback: close the keyboard, then hand this tag and the
        // child manager to MeetingRouteHelper.
        MeetingRouteHelper.routeApproveOrBlockRegions(getDialogTag(), getSafeChildFragmentManager(), param, title);
    }

    @Override
    public void onAudioOptionSelected(AudioOptionParcelItem param, String title) {
        hideKeyboard();
        MeetingRouteHelper.routeAudioOption(getDialogTag(), getSafeChildFragmentManager(), param, title);
    }

    @Override
    public void onDataRegionsSelected(DataRegionsParcelItem param, String title) {
        hideKeyboard();
        MeetingRouteHelper.routeDataRegions(getDialogTag(), getSafeChildFragmentManager(), param, title);
    }

    @Override
    public void onTrackingFieldSelected(TrackingFieldInfo param) {
        hideKeyboard();
        MeetingRouteHelper.routeTrackingField(getDialogTag(), getSafeChildFragmentManager(), param);
    }

    @Override
    protected void onMeetingItemSelected(ScheduledMeetingItem item) {
        // Closes the keyboard without hideKeyboard's checks, removes the listener, then dismisses;
        // nothing is posted from here.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        clearResultListener();
        dismiss();
    }

    @Override
    public void onMeetingAuthSelected(String selectedUserType, String specifiedDomains,
                                      ArrayList<LoginMeetingAuthItem> meetingAuthItems, String selectedUserId) {
        hideKeyboard();
        MeetingRouteHelper.routeMeetingAuth(getDialogTag(), getSafeChildFragmentManager(), selectedUserType, specifiedDomains, meetingAuthItems, selectedUserId);
    }

    @Override
    public void onOptionChosen(boolean option, String tag) {
        hideKeyboard();
        MeetingRouteHelper.routeOption(getDialogTag(), getSafeChildFragmentManager(), option, tag);
    }

    @Override
    protected void onCancelled(boolean closedByKeyboard) {
        // Same closing sequence as a meeting-item selection; closedByKeyboard is not read.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        clearResultListener();
        dismiss();
    }

    @Nullable
    private FragmentManager getSafeChildFragmentManager() {
        // getChildFragmentManager throws when no host is attached, so a detached fragment gets
        // null instead.
        if (!isAdded()) {
            return null;
        }
        return getChildFragmentManager();
    }

    private void hideKeyboard() {
        // Skips the work when there is no activity or the fragment is detached.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        ZmKeyboardUtils.closeSoftKeyboard(activity, getView());
    }

    private void clearResultListener() {
        FragmentManager fragmentManager= getSafeChildFragmentManager();
        if (fragmentManager == null ) {
            return;
        }
        // Removes only the PMI_EDIT_ROUTE listener on the child manager.
        fragmentManager.clearFragmentResultListener(PMI_EDIT_ROUTE);
    }

    private void listenForResults(String routeKey) {
        FragmentManager fragmentManager= getSafeChildFragmentManager();
        if (fragmentManager == null ) {
            return;
        }
        // With this fragment as lifecycle owner, results are delivered only while it is at least
        // started, and the listener is removed when it is destroyed. Registering the same key
        // again replaces the earlier listener.
        fragmentManager.setFragmentResultListener(routeKey, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                onRouteResult(requestKey, result);
            }
        });
    }

    private void onRouteResult(String requestKey, Bundle args) {
        // Results under any other key are ignored.
        if (!requestKey.equals(PMI_EDIT_ROUTE)) {
            return;
        }
        String routeAction = args.getString("route_action");
        // Calling equals on the constant also covers a missing route_action; any bundle without
        // the close action is dropped.
        if ("fragment_route_close_from_dialog".equals(routeAction)) {
            // Example: TrackFieldDialogFragment posts its value under PMI_EDIT_ROUTE with
            // route_action fragment_route_close_from_dialog. If that post goes to this child
            // manager, the bundle reaches this call.
            MeetingRouteHelper.handleRouteResult(this, args, getDialogTag());
        }
    }


}

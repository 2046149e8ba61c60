// Stand-in for the meeting SDK's PMI page: edits the personal meeting ID meeting: its ID (refused unless valid), tracking field, who may join and dial-in countries; each option row opens its page
package com.belrozo.videobox.fragment.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public abstract class ZmBaseSchedulePmiFragment extends ZMDialogFragment {
    public static final String ARG_PMI = "ARG_PMI";
    public static final String ARG_TRACK_FIELD = "ARG_TRACK_FIELD";
    public static final String ARG_AUTH_ITEMS = ZmBaseScheduleChooseUserTypeFragment.ARG_AUTH_ITEMS;
    protected EditText mEdtPmi;
    protected TextView mTxtError, mTxtTrackField, mTxtAuth, mTxtDialIn;
    private TrackingFieldInfo trackingField;
    private ArrayList<LoginMeetingAuthItem> authItems = new ArrayList<>();
    private LoginMeetingAuthItem auth;
    private String domains = "";
    private final ArrayList<String> dialInCountries = new ArrayList<>();

    protected abstract void applyBackground(@NonNull View content);
    public abstract void onContactsSelected(MMSelectContactsActivity.SelectContactsParamter param);
    public abstract void onRegionsApproved(ApproveOrBlockRegionsOptionParcelItem param, String title);
    public abstract void onAudioOptionSelected(AudioOptionParcelItem param, String title);
    public abstract void onDataRegionsSelected(DataRegionsParcelItem param, String title);
    public abstract void onTrackingFieldSelected(TrackingFieldInfo param);
    protected abstract void onMeetingItemSelected(ScheduledMeetingItem item);
    public abstract void onMeetingAuthSelected(String selectedUserType, String specifiedDomains,
                                               ArrayList<LoginMeetingAuthItem> meetingAuthItems, String selectedUserId);
    public abstract void onOptionChosen(boolean option, String tag);
    protected abstract void onCancelled(boolean closedByKeyboard);

    /** A valid PMI: ten digits, not starting with 0 or 1, not one digit repeated, not a run of consecutive digits. */
    public static boolean isValidPmi(String pmi) {
        if (pmi == null || !pmi.matches("[2-9][0-9]{9}")) return false;
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pmi.length(); i++) {
            int d = pmi.charAt(i) - pmi.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return !same && !up && !down;
    }

    private TextView row(LinearLayout parent, View.OnClickListener click) {
        TextView t = new TextView(parent.getContext());
        t.setPadding(0, 16, 0, 16);
        t.setOnClickListener(click);
        parent.addView(t);
        return t;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        trackingField = args.getParcelable(ARG_TRACK_FIELD);
        ArrayList<LoginMeetingAuthItem> items = args.getParcelableArrayList(ARG_AUTH_ITEMS);
        if (items != null) authItems = items;
        auth = authItems.isEmpty() ? null : authItems.get(0);
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setId(R.id.panelInfo);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setPadding(32, 32, 32, 32);
        content.addView(panel);
        TextView title = new TextView(inflater.getContext());
        title.setText("Personal Meeting ID");
        title.setTextSize(18);
        panel.addView(title);
        mEdtPmi = new EditText(inflater.getContext());
        mEdtPmi.setText(args.getString(ARG_PMI, ""));
        panel.addView(mEdtPmi);
        mTxtError = new TextView(inflater.getContext());
        mTxtError.setTextColor(Color.RED);
        mTxtError.setVisibility(View.GONE);
        panel.addView(mTxtError);
        mTxtTrackField = row(panel, v -> { if (trackingField != null) onTrackingFieldSelected(trackingField); });
        mTxtAuth = row(panel, v -> onMeetingAuthSelected(auth == null ? null : auth.getAuthId(), domains, authItems, auth == null ? null : auth.getAuthId()));
        mTxtDialIn = row(panel, v -> onAudioOptionSelected(new AudioOptionParcelItem(new ArrayList<>(dialInCountries)), "Dial-in countries"));
        Button save = new Button(inflater.getContext());
        save.setText("Save");
        save.setOnClickListener(v -> onClickSave());
        panel.addView(save);
        Button cancel = new Button(inflater.getContext());
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> onCancelled(false));
        panel.addView(cancel);
        refreshOptions();
        applyBackground(content);
        return content;
    }

    private void onClickSave() {
        String pmi = mEdtPmi.getText().toString().replaceAll("[\\s-]", "");
        if (!isValidPmi(pmi)) {
            mTxtError.setText("Invalid personal meeting ID");
            mTxtError.setVisibility(View.VISIBLE);
            return;
        }
        mTxtError.setVisibility(View.GONE);
        onMeetingItemSelected(new ScheduledMeetingItem(Long.parseLong(pmi), "Personal Meeting Room"));
    }

    protected void refreshOptions() {
        if (mTxtTrackField == null) return;
        mTxtTrackField.setText(trackingField == null ? "" : trackingField.getField() + ": " + (trackingField.getValue() == null ? "" : trackingField.getValue()));
        mTxtTrackField.setVisibility(trackingField == null ? View.GONE : View.VISIBLE);
        mTxtAuth.setText("Who can join: " + (auth == null ? "Everyone" : auth.getAuthName() + (domains.isEmpty() ? "" : " (" + domains + ")")));
        mTxtDialIn.setText("Dial-in countries: " + (dialInCountries.isEmpty() ? "none" : String.join(", ", dialInCountries)));
    }

    /** Takes a result an option page posted back (tracking field value, who may join, domains, dial-in countries). */
    public void applyRouteResult(Bundle result) {
        String value = result.getString("RESULT_SELECT_TRACK_FIELD_ITEM");
        if (value != null && trackingField != null) trackingField.setValue(value);
        LoginMeetingAuthItem item = result.getParcelable("extra_meeting_auth_item");
        if (item != null) auth = item;
        String d = result.getString("extra_specified_domains");
        if (d != null) domains = d;
        String userType = result.getString("arg_user_id");
        for (LoginMeetingAuthItem a : authItems) if (d != null && a.getAuthId().equals(userType)) auth = a;
        ArrayList<String> adds = result.getStringArrayList("RESULT_ARG_ADD_DIALIN_COUNTRIES");
        ArrayList<String> removes = result.getStringArrayList("RESULT_ARG_MINUS_DIALIN_COUNTRIES");
        if (adds != null) for (String c : adds) if (!dialInCountries.contains(c)) dialInCountries.add(c);
        if (removes != null) dialInCountries.removeAll(removes);
        refreshOptions();
    }

    public TrackingFieldInfo getTrackingField() { return trackingField; }
    public LoginMeetingAuthItem getAuth() { return auth; }
    public String getDomains() { return domains; }
}

/*
 * Presents a dialog about the local user's audio connection with a raise-hand button and a cancel
 * button. onCreateDialog reads the user id from the arguments and builds the content in
 * createContentView, which looks up the views and fills them from the current myself user through
 * updateAudioState; a missing activity or missing arguments give an empty dialog instead. The
 * protected hooks onRaiseHandChanged, refreshAudioState and dismissIfSilentOrPresenting let
 * callers redraw the texts or close the dialog when hand, audio or mode state changes. Both
 * buttons dismiss the dialog, the raise-hand one after sending the raise-hand command for the
 * stored user id.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMSpanny;
import us.zoom.proguard.ConfStatus;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.videomeetings.R;

public class ConnectAudioDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the user id; if the key is absent, Bundle.getLong returns 0 and that value
     * is stored.
     */
    protected static final String userIdArgKey = "arg_user_id";

    private TextView titleView;
    private TextView messageView;
    private View audioConnectedIcon;
    private Button raiseHandButton;

    /**
     * Stays -1 until onCreateDialog reads the argument; raiseHand sends whatever value is stored
     * at click time.
     */
    private long userId = -1;

    public ConnectAudioDialog() {
        // The back key can close the dialog; onCreateDialog separately turns off closing on
        // outside taps.
        setCancelable(true);
    }

    private View createContentView() {
        // Inflated through a ContextThemeWrapper so the layout is styled with ZMDialog_Material
        // rather than only the activity theme.
        View contentView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
                R.layout.zm_alert_connect_audio, null);

        audioConnectedIcon = contentView.findViewById(R.id.imgAudioConnected);
        titleView = contentView.findViewById(R.id.txtTitle);
        messageView = contentView.findViewById(R.id.txtMsg);
        raiseHandButton = contentView.findViewById(R.id.btRaiseHand);
        raiseHandButton.setOnClickListener(this);
        contentView.findViewById(R.id.btCancel).setOnClickListener(this);

        CmmUser myself = ConfInstManager.getInstance()
                .getDefaultConfInst()
                .getMyself();

        // Without a myself user the views keep the texts and colors from the layout.
        if (myself != null) {
            updateAudioState(myself);
        }
        return contentView;
    }

    private void updateAudioState(CmmUser myself) {

        // Audio type 2 selects the not-connected look: grey raise-hand text, black title and a
        // hidden connected icon; any other value gets the green title, bold button text and
        // visible icon.
        if (MeetingUtils.getAudioType(0) == 2L) {
            // not connected
            titleView.setText(R.string.zm_title_audio_not_connected_45416);

            // The id is wrapped in # marks so setSpans can find that exact substring in the
            // formatted message and style only it; e.g. attendee id 12 becomes #12#, drawn bold,
            // black and 15 dp.
            String attendeeId =  "#" + myself.getAttendeeID() + "#";
            String message = getString(R.string.zm_msg_audio_not_connected_45416, attendeeId);
            ZMSpanny spanny = new ZMSpanny(message);
            spanny.setSpans(attendeeId, new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(
                    Color.BLACK), new AbsoluteSizeSpan(15, true));
            messageView.setText(spanny);

            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_disable_text_color));
            titleView.setTextColor(getResources().getColor(R.color.zm_black));
            raiseHandButton.setTypeface(null, Typeface.NORMAL);
            audioConnectedIcon.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.zm_title_audio_connected_45416);
            messageView.setText(R.string.zm_msg_audio_connected_45416);

            raiseHandButton.setTextColor(getResources().getColorStateList(R.color.zm_popitem_btn_color));
            titleView.setTextColor(getResources().getColor(R.color.zm_green));
            raiseHandButton.setTypeface(null, Typeface.BOLD);
            audioConnectedIcon.setVisibility(View.VISIBLE);
        }
    }

    private void raiseHand() {
        // 41: raise hand
        boolean result = ConfInstManager.getInstance().getConfInst().handleUserCmd(41, userId);
        // The accessibility announcement is made only when the command reports success and spoken
        // feedback is enabled.
        if (result && ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(raiseHandButton,
                    R.string.zm_description_msg_myself_already_raise_hand_17843);
        }
    }

    protected void onRaiseHandChanged(UserInstTypeInfo info) {
        // The status is looked up by the event's instance type; without one the event is dropped.
        ConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(info.getInstType());
        if (confStatus == null) {
            return;
        }
        // Events about other users are ignored; for the local user the dialog closes once the
        // raised-hand state is true.
        if (confStatus.isMyself(info.getUserId())) {
            CmmUser user = ConfInstManager.getInstance()
                    .getDefaultConfInst()
                    .getMyself();
            if (user == null) {
                return;
            }
            // my hand is already raised
            if (user.getRaiseHandState()) {
                dismiss();
            }
        }
    }

    protected void refreshAudioState() {
        IConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();

        // Without a conference context the refresh is skipped and the current texts stay.
        if (ConfInstManager.getInstance().getConfContext() == null) {
            return;
        }

        CmmUser user = inst.getMyself();

        if (user == null) {
            return;
        }

        updateAudioState(user);
    }

    protected void dismissIfSilentOrPresenting() {
        // Closes the dialog when either silent mode or presenting to a room is active.
        if (MeetingUtils.isInSilentMode() || MeetingUtils.isPresentingToRoom()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btRaiseHand) {
            raiseHand();
            // Dismissed right after sending, whether or not the command succeeded.
            dismiss();
        } else if (id == R.id.btCancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            // An empty dialog is returned rather than null when there is no activity, no arguments
            // or no content view.
            return createEmptyDialog();
        }

        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }

        userId = arguments.getLong(userIdArgKey);

        View contentView = createContentView();
        if (contentView == null) {
            return createEmptyDialog();
        }

        Dialog dialog = new ZMAlertDialog.Builder(activity)
                .setTheme(R.style.ZMDialog_Material_Transparent)
                .setView(contentView)
                .create();

        // Outside taps do not close it; the back key still can, because the constructor made it
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

/*
 * Shared base for dialog sessions: it keeps the type sets a subclass registers with the UI command
 * and inner-message managers, and remembers the dialogs it has shown, by type. The constructor
 * seeds the inner-message set with both dialog-show messages, so any subclass that registers this
 * set receives them.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ActivityUISession;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class DialogSessionBase extends ActivityUISession {
    @NonNull
    protected final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();
    @NonNull
    protected final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    /**
     * Keyed by dialog type so that showing a dialog can first find and dismiss the earlier one of
     * the same type; put replaces an entry rather than adding a second one.
     */
    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();


    public DialogSessionBase(@NonNull ConfUICmdManager uiCmdManager, @NonNull ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_ALERT_DIALOG);
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT);
    }
}

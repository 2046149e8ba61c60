/*
 * Relays panelist promotion outcomes from the meeting command stream to the promote-panelist
 * screen. The constructor adds two command types to the inherited uiCmdTypes set; onStart
 * registers the session for them with the command manager, and onDestroy unregisters it.
 * handleUICommand acts only when the host is a SimpleInMeetingActivity. It turns a failed promote
 * confirmation, or a status change with code 121 or 122, into a deferred event action. When that
 * action runs, it forwards the payload to the top fragment if that fragment is a
 * PromotePanelistFragment. Every command, handled or not, is then passed on to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdManager;

public class SimpleDialogSession extends DialogSessionBase {

    private static final String TAG = "ZmConfSimpleDialogSession";

    public SimpleDialogSession(ConfUICmdManager cmdManager,
            ConfInnerMsgManager innerMsgManager) {
        super(cmdManager, innerMsgManager);
        // Added in the constructor so that the registration in onStart already includes them.
        uiCmdTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    @Override
    public void onStart(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        super.onStart(activity, sessionType);
        if (cmdManager != null) {
            cmdManager.addConfUICommands(this, uiCmdTypes);
        } else {
            // A null manager is handed to ZmExceptionDumpUtils instead of being skipped without a
            // report.
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }
    }

    @Override
    public void onDestroy(ZMActivity activity) {
        // Unregisters after the base teardown, using the same set that onStart registered.
        super.onDestroy(activity);
        if (cmdManager != null) {
            cmdManager.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }
    }

    @Override
    public <T> boolean handleUICommand(ConfUICmd<T> commandPack) {
        ZMLog.d(TAG, "handleUICommand cmd=%s mActivity=" + activity, commandPack.toString());

        // Other hosts return false here without reaching the base handler, and the deferred
        // actions below cast their target to SimpleInMeetingActivity.
        if (!(activity instanceof SimpleInMeetingActivity)) {
            return false;
        }

        final ZmConfUICmdType cmdType = commandPack.getCmdKey().getCmdType();
        T data = commandPack.getData();
        if (cmdType == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
            // Only a Long payload is forwarded, as the user id; any other payload type queues
            // nothing.
            if (data instanceof Long) {
                long userId = (Long) data;
                // The action is queued rather than run now, and the top fragment is checked only
                // when it runs, so the call is dropped if a different fragment is on top by then.
                activity.getNonNullEventTaskManagerOrThrowException()
                        .pushLater("sinkPromotePanelistDeclined",
                                new EventAction("sinkPromotePanelistDeclined") {

                                    @Override
                                    public void run(IUIElement target) {
                                        Fragment f = ((SimpleInMeetingActivity) target).getTopFragment();
                                        if (f instanceof PromotePanelistFragment) {
                                            ((PromotePanelistFragment) f).sinkPromotePanelistDeclined(userId);
                                        }
                                    }
                                });
            }
        } else if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            // Payloads other than ConfStatusData are skipped, and status codes other than 121 and
            // 122 queue nothing.
            if (data instanceof ConfStatusData) {
                final ConfStatusData statusData = (ConfStatusData) data;
                final int status = statusData.getCmd();
                // 121: promote result, 122: de-promote
                if (status == 121) {
                    activity.getNonNullEventTaskManagerOrThrowException()
                            .pushLater("sinkPromotePanelistResult",
                                    new EventAction("sinkPromotePanelistResult") {

                                        @Override
                                        public void run(IUIElement target) {
                                            // statusData is captured as a final local, and getData
                                            // is read when the action runs, not when it is queued.
                                            Fragment f = ((SimpleInMeetingActivity) target).getTopFragment();
                                            if (f instanceof PromotePanelistFragment) {
                                                ((PromotePanelistFragment) f).sinkPromotePanelistResult(statusData.getData());
                                            }
                                        }
                                    });
                } else if (status == 122) {
                    activity.getNonNullEventTaskManagerOrThrowException()
                            .pushLater("sinkDePromotePanelist",
                                    new EventAction("sinkDePromotePanelist") {

                                        @Override
                                        public void run(IUIElement target) {
                                            Fragment f = ((SimpleInMeetingActivity) target).getTopFragment();
                                            if (f instanceof PromotePanelistFragment) {
                                                ((PromotePanelistFragment) f).sinkDePromotePanelist(statusData.getData());
                                            }
                                        }
                                    });
                }
            }
        }
        // Reached for every command type, including the ones handled above, so the return value is
        // whatever the base class decides.
        return super.handleUICommand(commandPack);
    }
}

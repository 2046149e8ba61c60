/*
 * Shows short-lived tip dialogs for two conference events: a live stream start failure reported as
 * a status change, and a vote-submitted tip after the polling activity returns. The command and
 * message type sets are static, so every instance registers the same types; they are registered in
 * onActivityCreate and removed in onActivityDestroy. The live stream failure is queued on the
 * activity's task manager and built when the action runs, reading the channel name from the
 * default conference status at that moment.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.TipDialogUtil;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.AnnounceTextData;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.videomeetings.R;

public class TipSession extends BaseUISession {

    private static final String TAG = "ZmTipSession";

    /**
     * Static and filled once by the static initializers, both type sets are shared by every
     * TipSession instance, so any change made here would affect all of them.
     */
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    static {
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_MESSAGE_TIP);
    }

    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();

    static {
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    public TipSession(@NonNull ConfUICmdManager uiCmdManager, @NonNull ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
    }


    /**
     * 直播启动超时提示
     */
    private void showLiveStreamStartTimeOut(int channelIndex) {
        ZMLog.i(TAG, "sinkLiveStreamStartTimeOut");
        if ( this.activity == null) {
            return;
        }
        // If the activity has no task manager the tip is dropped without any report; the action is
        // pushed with pushLater and no name.
        EventTaskManager eventTaskManager = this.activity.getEventTaskManager();
        if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("sinkLiveStreamStartTimeOut") {
                @Override
                public void run(@NonNull IUIElement target) {
                    if (target instanceof ZMActivity) {
                        ZMActivity zmActivity = (ZMActivity) target;

                        IDefaultConfStatus iDefaultConfStatus = ConfInstManager.getInstance().getDefaultConfStatus();
                        if (iDefaultConfStatus == null) {
                            return;
                        }
                        // A null or empty channel name becomes an empty string, so the message is
                        // still formatted: a channel index with no stored name yields the failure
                        // text with a blank name.
                        String liveName = iDefaultConfStatus.getLiveChannelsName(channelIndex);
                        if (ZmStringUtils.isEmptyOrNull(liveName)) {
                            liveName = "";
                        }

                        String msgText;
                        // Webinars and meetings use different failure strings; both are shown
                        // under the TIP_LIVE_STREAM_START_FAIL tag.
                        if (MeetingUtils.isWebinar()) {
                            msgText = zmActivity.getString(R.string.zm_alert_live_streaming_failed, liveName);
                        } else {
                            msgText = zmActivity.getString(R.string.zm_alert_live_streaming_meeting_failed_336019, liveName);
                        }
                        TipDialogUtil.show(zmActivity.getSupportFragmentManager(),
                                TipMessageType.TIP_LIVE_STREAM_START_FAIL.name(),
                                null, msgText, 3000L);

                    } else {
                        ZmExceptionDumpUtils
                                .throwNullPointException("ZmTipSession sinkLiveStreamStartTimeOut");
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreate(@NonNull ZMActivity activity, ZmContextGroupSessionType groupSessionType) {
        // Registers the shared static sets after the parent setup; a null manager is reported
        // through the exception dump helper instead.
        super.onActivityCreate(activity, groupSessionType);

        if (uiCmdManager != null) {
            uiCmdManager.addConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
        }

        if (innerMsgManager != null) {
            innerMsgManager.addConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("addConfInnerMsgTypes");
        }

    }

    @Override
    public boolean onActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // Needs an attached activity; without one the result is reported unhandled and is not
        // forwarded to the parent.
        if (this.activity == null) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1011 with RESULT_OK shows the vote-submitted tip, also sends an
            // ANNOUNCE_TEXT_IN_UI inner message with the submitted text, and consumes the result;
            // any other code or result goes to the parent.
            if (requestCode == 1011) {
                TipDialogUtil.show(this.activity, this.activity.getSupportFragmentManager(),
                        TipMessageType.TIP_VOTE_SUBMITTED.name(),
                        -1, R.string.zm_msg_polling_submit_233656, R.drawable.zm_ic_tick,
                        0, 0,
                        3000L);

                UISessionManager.getInstance().sendInnerMsg(activity,
                        new ConfInnerMsg<>(ZmConfInnerMsgType.ANNOUNCE_TEXT_IN_UI,
                                new AnnounceTextData(0, R.string.zm_polling_msg_vote_submited)));

                return true;
            }
        }
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityDestroy(@NonNull ZMActivity activity) {
        super.onActivityDestroy(activity);

        if (uiCmdManager != null) {
            uiCmdManager.removeConfUICommands(this, uiCmdTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
        }

        if (innerMsgManager != null) {
            innerMsgManager.removeConfInnerMsgTypes(this, innerMsgTypes);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("removeConfInnerMsgTypes");
        }
    }

    @Override
    public <T> boolean handleInnerMsg(@NonNull ConfInnerMsg<T> msg) {
        ZMLog.d(getClass().getName(), "handleInnerMsg cmd=%s mActivity=" + this.activity, msg.toString());

        ZmConfInnerMsgType cmdType = msg.getMsgType();

        if (cmdType == ZmConfInnerMsgType.SHOW_MESSAGE_TIP) {
            // The tip message counts as handled only while an activity is attached, so callers see
            // false otherwise.
            return this.activity != null;
        } else {
            return super.handleInnerMsg(msg);
        }
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICmd<T> cmd) {
        ZMLog.d(getClass().getName(), "handleUICommand cmd=%s", cmd.toString());

        ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
        T data = cmd.getData();

        if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof ConfStatusData){
                int statusCmd = ((ConfStatusData) data).getCmd();
                // Status command 53 passes its value, narrowed to int, as the live channel index;
                // other status commands and other command types go to the parent.
                if (statusCmd == 53) {
                    showLiveStreamStartTimeOut((int) ((ConfStatusData) data).getValue());
                    return true;
                }
            }
        }

        return super.handleUICommand(cmd);
    }
}

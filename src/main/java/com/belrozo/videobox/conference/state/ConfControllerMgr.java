/*
 * Receives native conference messages, user status changes and user events, and routes each one
 * through a fixed chain: meeting-state and context bookkeeping, per-instance event caches, module
 * hooks that may consume it, and finally a single shared ConfStatusProcessor. Cache modules are
 * kept per instance type; they are created on demand, started by certain status and command
 * values, and all cleared and dropped on command 1. A silent-mode filter lets only a fixed set of
 * command types through processConfCmdStatus, and device-status messages are dropped while silent.
 * Entry points expect the main thread and report a thread-state exception otherwise.
 */
package com.belrozo.videobox.conference.state;

import android.content.Context;
import android.util.SparseArray;

import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.broadcast.ZmUsbBroadCastReceiver;
import com.belrozo.videobox.common.model.ConfProcessState;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.ConfContextManager;
import com.belrozo.videobox.conference.context.ConfContextTracker;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.module.AnnotationFocusManager;
import com.belrozo.videobox.conference.module.ConfModuleHub;
import com.belrozo.videobox.conference.module.ConfModuleManager;
import com.belrozo.videobox.conference.module.MeetingStateModule;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.util.HashSet;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmActivityUtils;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.AnnotateStartInfo;
import us.zoom.proguard.CacheEventListener;
import us.zoom.proguard.CacheNativeEventModule;
import us.zoom.proguard.ConfNativeEventHandler;
import us.zoom.proguard.ConfNativeMsg;
import us.zoom.proguard.ConfNativeMsgInfo;
import us.zoom.proguard.ConfStatusData;
import us.zoom.proguard.ConfStatusProcessor;
import us.zoom.proguard.MeetingInfoConfirm;
import us.zoom.proguard.MeetingStatusConfirm;
import us.zoom.proguard.VideoDeviceRunInfo;
import us.zoom.proguard.VideoLayoutInfo;

public class ConfControllerMgr implements ConfNativeEventHandler {
   private static final String TAG = "ZmConfControllerMgr";
   /**
    * Built eagerly at class load, so the constructor's set and processor exist before any event
    * arrives.
    */
   private static final ConfControllerMgr INSTANCE = new ConfControllerMgr();
   /**
    * Command types that processConfCmdStatus still handles while MeetingUtils reports silent mode;
    * every other command is returned unprocessed.
    */
   private final HashSet<Integer> allowedInSilentMode = new HashSet();
   /**
    * One cache module per instance type key. Entries are added by getOrCreateCacheModule and
    * startCache and removed only all at once by clearCache.
    */
   private final SparseArray<CacheNativeEventModule> cacheModules = new SparseArray();
   /**
    * Handed out through getCacheEventListener; an event for an instance type with no module is
    * ignored rather than creating one.
    */
   private final CacheEventListener cacheEventListener = new CacheEventListener() {
      @Override
      public void onCacheEvent(int instType) {
         CacheNativeEventModule module = (CacheNativeEventModule)ConfControllerMgr.this.cacheModules.get(instType);
         if (module != null) {
            module.onEvent(instType);
         }

      }
   };
   /**
    * Shared by every message path below, and exposed through getConfStatusProcessor.
    */
   private final ConfStatusProcessor confStatusProcessor;

   /**
    * The nine values added here form the whole silent-mode allow-list; changing it changes which
    * commands survive silent mode.
    */
   private ConfControllerMgr() {
      this.allowedInSilentMode.add(2);
      this.allowedInSilentMode.add(0);
      this.allowedInSilentMode.add(1);
      this.allowedInSilentMode.add(8);
      this.allowedInSilentMode.add(43);
      this.allowedInSilentMode.add(115);
      this.allowedInSilentMode.add(152);
      this.allowedInSilentMode.add(153);
      this.allowedInSilentMode.add(186);
      this.confStatusProcessor = new ConfStatusProcessor();
   }

   /**
    * A module created here is started immediately, so user events for a new instance type are
    * cached from their first arrival.
    */
   private CacheNativeEventModule getOrCreateCacheModule(int instType) {
      CacheNativeEventModule module = (CacheNativeEventModule)this.cacheModules.get(instType, (CacheNativeEventModule)null);
      if (module == null) {
         module = new CacheNativeEventModule(instType);
         this.cacheModules.put(instType, module);
         module.start();
         ZMLog.d("ZmConfControllerMgr", "getOrCreateCacheNativeEventModule instType=%d", instType);
      }

      return module;
   }

   /**
    * Status 15 and status 14 both start the caches; instType is not used, so every existing module
    * is started.
    */
   private void handleStatusChanged(int instType, int status) {
      if (status == 15) {
         this.startCache();
      } else if (status == 14) {
         this.startCache();
      }

   }

   /**
    * Command 8 starts all caches. Command 0 copies the will-launch reason into ConfDataHelper, but
    * only when a default context exists. Command 1 clears and drops every cache module.
    */
   private void handleCmdStatusChanged(int instType, ConfStatusData statusData) {
      int cmd = statusData.getCmdType();
      if (cmd == 8) {
         this.startCache();
      } else if (cmd == 0) {
         IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
         if (confContext != null) {
            ConfDataHelper.getInstance().setWillLaunchReason(confContext.getWillLaunchReason());
         }
      } else if (cmd == 1) {
         this.clearCache();
      }

   }

   /**
    * Returns true whatever the processor reports; the processor's result reaches
    * MeetingStateModule only through onConfStatus.
    */
   private <T> boolean processConfStatus(ConfNativeMsg<T> msg, int status) {
      ZMLog.i("ZmConfControllerMgr", "start processConfStatus, status=%d", new Object[]{status});
      boolean processed = this.confStatusProcessor.process(msg);
      MeetingStateModule.getInstance().onConfStatus(status, processed);
      ZMLog.i("ZmConfControllerMgr", "end processConfStatus");
      return true;
   }

   /**
    * Order matters here. First the silent-mode filter runs, then the before hook, then
    * ConfModuleHub may consume the command; in that case the context manager, tracker, processor
    * and after hook are all skipped. Otherwise those steps run in that order, and true is
    * returned.
    */
   private <T> boolean processConfCmdStatus(ConfNativeMsg<T> msg, ConfStatusData statusData) {
      int cmd = statusData.getCmdType();
      ZMLog.i("ZmConfControllerMgr", "start processConfCmdStatus isInSilentMode =%b", new Object[]{MeetingUtils.isInSilentMode()});
      if (MeetingUtils.isInSilentMode() && !this.allowedInSilentMode.contains(cmd)) {
         ZMLog.i("ZmConfControllerMgr", "processConfCmdStatus need not process the cmd=%d", new Object[]{cmd});
         return false;
      } else {
         MeetingStateModule.getInstance().onConfCmdStatusBefore(msg.getInfo().getInstType(), statusData);
         if (ConfModuleHub.getInstance().handleCmdStatus(msg.getInfo().getInstType(), statusData)) {
            return true;
         } else {
            ConfContextManager.getInstance().updateCmdStatus(msg.getInfo().getInstType(), statusData);
            ConfContextTracker.getInstance().updateContext(msg);
            boolean processed = this.confStatusProcessor.process(msg);
            MeetingStateModule.getInstance().onConfCmdStatusAfter(statusData, processed);
            ZMLog.i("ZmConfControllerMgr", "end processConfCmdStatus");
            return true;
         }
      }
   }

   public static ConfControllerMgr getInstance() {
      return INSTANCE;
   }

   /**
    * Runs before the main switch in onConfNativeMsg, so caches are started or cleared before the
    * same message reaches the processor. Data of the wrong type is ignored here.
    */
   private <T> void dispatchNativeMsg(ConfNativeMsg<T> msg) {
      Object data = msg.getData();
      ZmConfNativeMsgType msgType = msg.getInfo().getMsgType();
      if (msgType == ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED) {
         if (data instanceof ConfStatusData) {
            this.handleCmdStatusChanged(msg.getInfo().getInstType(), (ConfStatusData)data);
         }
      } else if (msgType == ZmConfNativeMsgType.CONF_STATUS_CHANGED && data instanceof Integer) {
         this.handleStatusChanged(msg.getInfo().getInstType(), (Integer)data);
      }

   }

   /**
    * Makes sure a module exists for key 1, then calls start on every module in the map, including
    * modules that were already started by getOrCreateCacheModule.
    */
   private void startCache() {
      ZMLog.d("ZmConfControllerMgr", "startCache");
      CacheNativeEventModule module = (CacheNativeEventModule)this.cacheModules.get(1, (CacheNativeEventModule)null);
      if (module == null) {
         CacheNativeEventModule newModule = new CacheNativeEventModule(1);
         this.cacheModules.put(1, newModule);
      }

      int size = this.cacheModules.size();

      for(int index = 0; index < size; ++index) {
         module = (CacheNativeEventModule)this.cacheModules.valueAt(index);
         if (module != null) {
            module.start();
         }
      }

   }

   /**
    * Each module is cleared before the map is emptied. Later user events recreate modules through
    * getOrCreateCacheModule, and startCache recreates the key 1 module.
    */
   private void clearCache() {
      int size = this.cacheModules.size();

      for(int index = 0; index < size; ++index) {
         CacheNativeEventModule module = (CacheNativeEventModule)this.cacheModules.valueAt(index);
         if (module != null) {
            module.clear();
         }
      }

      this.cacheModules.clear();
   }

   public CacheEventListener getCacheEventListener() {
      return this.cacheEventListener;
   }

   /**
    * Registers two new broadcast receivers on each call, so it is expected to run once with the
    * given context.
    */
   public void init(Context context) {
      ZmActivityLifecycleMgr.getInstance().setProcessStateImpl(new ConfProcessState());
      (new ZmConfBroadCastReceiver()).register(context);
      (new ZmUsbBroadCastReceiver()).register(context);
      NotificationMgr.init(context);
      ZmActivityUtils.addBlackListSourceActivity(ZmConfPipActivity.class);
   }

   @Override
   public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction, boolean flag) {
      ZMLog.i("ZmConfControllerMgr", "onUserStatusChanged, cmd=%d, userId=%d", new Object[]{cmd, userId});
      if (!ZmAppUtils.isMainThread()) {
         ZmExceptionDumpUtils.throwIllegalThreadStateException("onUserStatusChanged is not called from main thread");
      }

      ConfContextManager.getInstance().onUserStatusChanged(instType, cmd, userId, userAction, flag);
      MeetingStateModule.getInstance().onUserStatus(instType, cmd, userId, userAction, flag);
      CacheNativeEventModule module = this.getOrCreateCacheModule(instType);
      if (module.handleUserStatus(cmd, userId)) {
         return true;
      } else if (ConfModuleHub.getInstance().handleUserStatus(instType, cmd)) {
         return true;
      } else {
         this.confStatusProcessor.onUserStatusChanged(instType, cmd, userId, userAction);
         ZMLog.i("ZmConfControllerMgr", "onUserStatusChanged end");
         return true;
      }
   }

   @Override
   public boolean onUserEvent(int instType, int eventType, long userId, long uuid, int flag) {
      ZMLog.i("ZmConfControllerMgr", "onUserEvent, instType=%d, eventType=%d, userId=%d, uuid=%d, flag=%d", new Object[]{instType, eventType, userId, uuid, flag});
      if (!ZmAppUtils.isMainThread()) {
         ZmExceptionDumpUtils.throwIllegalThreadStateException("onUserEvent is not called from main thread");
      }

      MeetingStateModule.getInstance().onUserEvent(instType, eventType, userId);
      CacheNativeEventModule module = this.getOrCreateCacheModule(instType);
      return module.handleUserEvent(eventType, userId, uuid, flag);
   }

   @Override
   public boolean onUserEventExtended(int instType, boolean flag, String sourceId, long userId, String userName, long targetId, String message, String extra, long timestamp) {
      CacheNativeEventModule module = this.getOrCreateCacheModule(instType);
      return module.handleUserEventExtended(flag, sourceId, userId, userName, targetId, message, extra, timestamp);
   }

   @Override
   public <T> boolean onConfNativeMsg(ConfNativeMsg<T> msg) {
      ZMLog.d("ZmConfControllerMgr", "onConfNativeMsg, msg=%s", new Object[]{msg.toString()});
      if (!ZmAppUtils.isMainThread()) {
         ZmExceptionDumpUtils.throwIllegalThreadStateException("onConfNativeMsg is not called from main thread");
      }

      this.dispatchNativeMsg(msg);
      Object data = msg.getData();
      ConfNativeMsgInfo info = (msg.getInfo() != null) ? msg.getInfo() : null;
      ZmConfNativeMsgType msgType = info.getMsgType();
      if (msgType == ZmConfNativeMsgType.CONF_STATUS_CHANGED) {
         return data instanceof Integer ? this.processConfStatus(msg, (Integer)data) : false;
      } else if (msgType == ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED) {
         return data instanceof ConfStatusData ? this.processConfCmdStatus(msg, (ConfStatusData)data) : false;
      } else if (msgType == ZmConfNativeMsgType.DEVICE_STATUS_CHANGED) {
         if (data instanceof ConfStatusData) {
            if (MeetingUtils.isInSilentMode()) {
               return false;
            } else {
               this.confStatusProcessor.process(msg);
               return true;
            }
         } else {
            return false;
         }
      } else {
         // Types not listed below, plus launch-param-ready and annotation messages that pass the
         // handle check, all reach the processor call at the end and return true.
         if (msgType == ZmConfNativeMsgType.LAUNCH_CONF_PARAM_READY) {
            MeetingStateModule.getInstance().onLaunchConfParamReady();
         } else if (msgType == ZmConfNativeMsgType.PT_ASK_TO_LEAVE) {
            if (data instanceof Integer) {
               int reason = (Integer)data;
               ZMLog.i("ZmConfControllerMgr", "onPTAskToLeave, reason=%d", new Object[]{reason});
               // When MeetingStateModule handles the leave request, neither the processor nor
               // onPTAskToLeave runs.
               if (MeetingStateModule.getInstance().handlePTAskToLeave(reason)) {
                  return true;
               } else {
                  this.confStatusProcessor.process(msg);
                  MeetingStateModule.getInstance().onPTAskToLeave(reason);
                  return true;
               }
            } else {
               return true;
            }
         } else if (msgType == ZmConfNativeMsgType.JB_CONFIRM_MEETING_INFO) {
            // Both confirm types mark the meeting confirmed before processing and return the
            // processor's own result, unlike most other branches.
            if (data instanceof MeetingInfoConfirm) {
               MeetingStateModule.getInstance().setMeetingConfirmed(true);
               return this.confStatusProcessor.process(msg);
            } else {
               return true;
            }
         } else if (msgType == ZmConfNativeMsgType.JB_CONFIRM_MEETING_STATUS) {
            if (data instanceof MeetingStatusConfirm) {
               MeetingStateModule.getInstance().setMeetingConfirmed(true);
               return this.confStatusProcessor.process(msg);
            } else {
               return true;
            }
         } else if (msgType == ZmConfNativeMsgType.MY_VIDEO_DEVICE_RUN_STARTED) {
            if (data instanceof VideoDeviceRunInfo) {
               ConfModuleManager.getInstance().onVideoDeviceRunStarted((VideoDeviceRunInfo)data);
               return this.confStatusProcessor.process(msg);
            } else {
               return true;
            }
         } else if (msgType == ZmConfNativeMsgType.ON_VIDEO_LAYOUT_DOWNLOAD) {
            // Video layouts go only to ConfModuleHub and never to the processor.
            return data instanceof VideoLayoutInfo ? ConfModuleHub.getInstance().handleVideoLayout(info.getInstType(), (VideoLayoutInfo)data) : true;
         } else if (msgType == ZmConfNativeMsgType.ANNOTATE_STARTED_UP) {
            if (!(data instanceof AnnotateStartInfo)) {
               return true;
            }

            AnnotateStartInfo startInfo = (AnnotateStartInfo)data;
            long viewHandle = startInfo.getViewHandle();
            // Self-annotation resets the focus handle to 0 before the comparison below. Any
            // non-zero viewHandle then counts as a mismatch, so only a viewHandle of 0 continues
            // to the processor.
            if (startInfo.isSelfAnnotation()) {
               ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_STARTED_UP, reset MainAnnotationFocusHandle to 0 because of self-annotation", new Object[0]);
               AnnotationFocusManager.getInstance().setMainAnnotationFocusHandle(0L);
            }

            ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_STARTED_UP, viewHandle = [" + viewHandle + "]", new Object[0]);
            // A handle of 0 always passes. For example, viewHandle 5 with focus handle 7 returns
            // true without processing, while 5 with 5 falls through to the processor.
            if (viewHandle != 0L && viewHandle != AnnotationFocusManager.getInstance().getMainAnnotationFocusHandle()) {
               ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_STARTED_UP, mismatch", new Object[0]);
               return true;
            }

            ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_STARTED_UP, match", new Object[0]);
         } else if (msgType == ZmConfNativeMsgType.ANNOTATE_SHUTDOWN) {
            if (!(data instanceof Long)) {
               return true;
            }

            long viewHandle = (Long)data;
            ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_SHUTDOWN, viewHandle = [" + viewHandle + "]", new Object[0]);
            // Uses the same rule as start-up: 0 or the current focus handle proceeds, and any
            // other handle is dropped with a true result.
            if (viewHandle != 0L && viewHandle != AnnotationFocusManager.getInstance().getMainAnnotationFocusHandle()) {
               ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_SHUTDOWN, mismatch", new Object[0]);
               return true;
            }

            ZMLog.d("ZmConfControllerMgr", "ZmConfNativeMsgType.ANNOTATE_SHUTDOWN, match", new Object[0]);
         }

         this.confStatusProcessor.process(msg);
         return true;
      }
   }

   /**
    * Identical to onConfNativeMsg, including the main-thread check.
    */
   public <T> boolean dispatch(ConfNativeMsg<T> msg) {
      return this.onConfNativeMsg(msg);
   }

   public ConfStatusProcessor getConfStatusProcessor() {
      return this.confStatusProcessor;
   }
}

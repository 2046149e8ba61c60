/*
 * Concrete cloud annotation view that inflates its own layout and implements the video hooks
 * through the activity's ShareViewModel. checkVideoState marks video as paused when video is
 * running or was stopped by moving to the background. It also sets ConfModuleHolder's
 * video-paused-for-anno flag and posts true on the SHARE_PAUSE_STATUS_CHANGED live data.
 * restoreVideoState marks video as unpaused and posts false. The parent class's detach reads the
 * flag set here to decide whether restoreVideoState runs. The view also exposes the inherited
 * listener and view model and can make itself visible.
 */
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ShareViewModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.videomeetings.R;

public class ZmNewAnnoCloudView extends ZmCmmAnnoCloudView {
   private static final String TAG = "ZmNewAnnoCloudView";

   public ZmNewAnnoCloudView(Context context) {
      super(context);
   }

   public ZmNewAnnoCloudView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ZmNewAnnoCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * The view is inflated with no parent, so the XML root's layout params are not applied and the
    * caller must add the returned view.
    */
   protected View getView(Context context) {
      return LayoutInflater.from(context).inflate(R.layout.zm_anno_cloud_view_new, null, false);
   }

   protected void checkVideoState() {
      ZMLog.i("ZmNewAnnoCloudView", "checkVideoState");
      FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
      // The view model is looked up for this view's activity, keyed by the ShareViewModel class
      // name.
      ShareViewModel pauseShareViewModel = (ShareViewModel)ConfViewModelProvider.getInstance().getViewModel((FragmentActivity)activity, (String)ShareViewModel.class.getName());
      VideoSessionMgr videoSessionMgr = ConfInstMgr.getInstance().getDefaultConfInst().getVideoObj();
      // && binds tighter than ||, so video is paused either when a session exists and video has
      // started, or when video was stopped by moving to the background; for example, a null
      // session manager with a background stop still takes this branch.
      if(videoSessionMgr != null && videoSessionMgr.isVideoStarted() || ConfDataHelper.getInstance().isVideoStoppedByMoveToBackground()) {
         if(pauseShareViewModel != null) {
            pauseShareViewModel.setVideoPaused(true);
            // Setting this flag is what later makes onDetachedFromWindow in ZmCmmAnnoCloudView
            // call restoreVideoState.
            ConfModuleHolder.getInstance().setVideoPausedForAnno(true);
            ZmMutableLiveData pauseStatusChanged = pauseShareViewModel.getMutableLiveData(ZmShareLiveDataType.SHARE_PAUSE_STATUS_CHANGED);
            // If the live data is missing, observers are not notified, but the view model and the
            // flag stay set.
            if(pauseStatusChanged != null) {
               pauseStatusChanged.setValue(Boolean.valueOf(true));
            }
         } else {
            // If the view model is missing, the case is reported through the dump utility and the
            // flag is left unset, so detach will not restore the video.
            ZmExceptionDumpUtils.throwNullPointException("checkVideoState");
         }
      }

   }

   protected void restoreVideoState() {
      ZMLog.i("ZmNewAnnoCloudView", "restoreVideoState");
      FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
      ShareViewModel pauseShareViewModel = (ShareViewModel)ConfViewModelProvider.getInstance().getViewModel((FragmentActivity)activity, (String)ShareViewModel.class.getName());
      // The flag is not cleared here because onDetachedFromWindow clears it before calling this
      // method.
      if(pauseShareViewModel != null) {
         pauseShareViewModel.setVideoPaused(false);
         ZmMutableLiveData pauseStatusChanged = pauseShareViewModel.getMutableLiveData(ZmShareLiveDataType.SHARE_PAUSE_STATUS_CHANGED);
         if(pauseStatusChanged != null) {
            pauseStatusChanged.setValue(Boolean.valueOf(false));
         }
      } else {
         ZmExceptionDumpUtils.throwNullPointException("restoreVideoState");
      }

   }

   public ZmAnnoListener getAnnoListener() {
      return mAnnoListener;
   }

   public ZmAnnoViewModel getViewModel() {
      return mViewModel;
   }

   /**
    * Only visibility changes here; the document starts on window attach, not on show.
    */
   public void show() {
      this.setVisibility(VISIBLE);
   }
}

/*
 * Abstract annotation view that, when attached to a window, builds an AnnoViewMgr from its input
 * and content child views and starts a cloud document sized to the device screen metrics. If the
 * start succeeds, it may call the subclass hook checkVideoState and then reports the start. If the
 * start fails, it stops the manager and the document and clears the document state. On detach it
 * calls restoreVideoState only when ConfModuleHolder's video-paused-for-anno flag is set, then
 * releases the document and notifies the helper with the hosting activity.
 */
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.AnnoContentView;
import com.belrozo.annotate.AnnoInputView;
import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmCloudDocumentMgr;
import com.belrozo.videobox.conference.module.ConfModuleHolder;
import com.belrozo.videobox.conference.module.confinst.ConfInstMgr;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.CloudDocumentHelper;
import us.zoom.videomeetings.R;

public abstract class ZmCmmAnnoCloudView extends ZmBaseAnnoCloudView {
   private static final String TAG = "ZmCmmAnnoCloudView";

   public ZmCmmAnnoCloudView(Context context) {
      super(context);
   }

   public ZmCmmAnnoCloudView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ZmCmmAnnoCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Called from onAttachedToWindow only after the cloud document started and the helper reports
    * that video needs checking.
    */
   protected abstract void checkVideoState();

   /**
    * Called from onDetachedFromWindow only while the video-paused-for-anno flag is set, and after
    * that flag has been cleared.
    */
   protected abstract void restoreVideoState();

   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      ZMLog.d("ZmCmmAnnoCloudView", "showCloudDocumentUI");
      // A new manager is created on each attach, so both child views must already exist in the
      // inflated layout at this point.
      mAnnoViewMgr = new AnnoViewMgr((AnnoInputView)this.findViewById(R.id.annoInputView), (AnnoContentView)this.findViewById(R.id.annoContentView));
      // The display window starts at origin 0,0 and spans the full metric width and height of the
      // screen; a false result takes the undo branch below.
      if(CloudDocumentHelper.startCloudDocument(mAnnoViewMgr, mViewModel, mAnnoListener, 0, 0, ZmUIUtils.getMetricWidth(VideoBoxApplication.getNonNullInstance()), ZmUIUtils.getMetricHeight(VideoBoxApplication.getNonNullInstance()))) {
         if(CloudDocumentHelper.needCheckVideoState()) {
            this.checkVideoState();
         }

         CloudDocumentHelper.onCloudDocumentStarted();
      } else {
         // The failure path undoes in order: first the manager created above, then the helper's
         // document, then its stored state.
         mAnnoViewMgr.onAnnoStop();
         CloudDocumentHelper.stopCloudDocument();
         CloudDocumentHelper.clearCloudDocumentState();
      }

   }

   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // The flag is reset before restoring, so a second detach does not restore the video again.
      if(ConfModuleHolder.getInstance().isVideoPausedForAnno()) {
         ConfModuleHolder.getInstance().setVideoPausedForAnno(false);
         this.restoreVideoState();
      }

      CloudDocumentHelper.releaseCloudDocument();
      // The activity lookup can yield null when the view has no hosting activity; onViewDetached
      // is then skipped.
      FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
      if(activity != null) {
         CloudDocumentHelper.onViewDetached(activity);
      }
   }

   /**
    * Moves the current conference's document window to origin 0,0 with the given size, and does
    * nothing when that conference has no cloud document manager.
    */
   protected void updateDisplayWindowSize(int displayWidth, int displayHeight) {
      CmmCloudDocumentMgr cloudDocumentMgr = ConfInstMgr.getInstance().getCurrentConfInst().getCloudDocumentMgr();
      if(cloudDocumentMgr != null) {
         cloudDocumentMgr.setDisplayWnd(0, 0, displayWidth, displayHeight);
      }
   }
}

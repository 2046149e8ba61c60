/*
 * Drives the pause/resume button shown while a camera is being shared. updateButtonState records
 * the current share content type and sets the button's text, icon and visibility. A click then
 * acts on that stored type, capturing a still picture for Camera or resuming the camera for
 * CameraPic, and announces the new state for accessibility. Clicks are debounced through
 * isClickAllowed and the button dims while pressed. A long press offers a dialog that starts a
 * repeating run of the toggle, whose pending callback onRelease removes.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipShareModel;
import com.belrozo.videobox.share.model.ShareContentViewType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

public class ShareCameraBtnContainer extends BaseConfContainer
{
  private static final long CLICK_INTERVAL_MS = 1500L;
  private FrameLayout shareCameraButton;
  private ZMTextButton cameraControlButton;
  /**
   * Starts as UnKnown, so a click before updateButtonState matches neither camera branch and does
   * nothing.
   */
  private ShareContentViewType shareContentViewType = ShareContentViewType.UnKnown;
  /**
   * Elapsed-realtime of the last accepted click; starting at 0 lets the first click through once
   * the device has been up for 1.5 seconds.
   */
  private long lastClickTime = 0L;
  private Runnable testClickRunnable;

  @Override
  protected String getLogTag()
  {
    return "ZmShareCameraBtnContainer";
  }

  @Override
  public void onRelease()
  {
    if (this.shareCameraButton != null)
      this.shareCameraButton.removeCallbacks(this.testClickRunnable);
  }

  private void togglePauseResumeCamera()
  {
    // isClickAllowed runs only when the button exists. A rejected click does not update
    // lastClickTime, so it does not extend the wait.
    if ((this.shareCameraButton == null) || (!isClickAllowed()))
    {
      ZMLog.d(getLogTag(), "click is too fast");
      return;
    }
    ShareContentViewType localShareContentViewType = this.shareContentViewType;
    Object localObject;
    int statusDescriptionId;
    if (localShareContentViewType == ShareContentViewType.Camera)
    {
      // In the Camera state a click takes a picture, which the paused announcement describes; the
      // stored type itself changes only through updateButtonState.
      VideoCapturer.getInstance().takePicture();
      localObject = this.shareCameraButton;
      statusDescriptionId = R.string.zm_description_toolbar_btn_status_camera_already_paused_179638;
    }
    else
    {
      // Any type other than Camera or CameraPic makes the click a no-op, with no announcement.
      if (localShareContentViewType != ShareContentViewType.CameraPic)
        return;
      localObject = (PipShareModel)ConfViewModelManager.getInstance().getViewModel(getActivity(), ConfPipViewModel.class.getName());
      if (localObject == null)
        return;
      ((PipShareModel)localObject).resumeCamera();
      localObject = this.shareCameraButton;
      statusDescriptionId = R.string.zm_description_toolbar_btn_status_camera_already_resumed_179638;
    }
    ZmAccessibilityUtils.announceNoInterruptForAccessibilityCompat((View)localObject, statusDescriptionId);
  }

  @Override
  public void bindView(ViewGroup paramViewGroup)
  {
    super.bindView(paramViewGroup);
    this.shareCameraButton = ((FrameLayout)paramViewGroup.findViewById(R.id.btnShareCamera));
    this.shareCameraButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        ShareCameraBtnContainer.this.togglePauseResumeCamera();
      }
    });
    // Hidden until updateButtonState reports a camera type.
    this.shareCameraButton.setVisibility(View.GONE);
    this.cameraControlButton = ((ZMTextButton)paramViewGroup.findViewById(R.id.btnControlCamera));
    setTouchFeedbackEnabled(true);
    ZMActivity localZMActivity = getActivity();
    if (localZMActivity == null)
      return;
    // Test helper: repeats the pause/resume toggle up to 60 times, one second apart
    Runnable localRunnable = new Runnable()
    {
      // Counted per runnable instance, and one instance is created per bindView. After 60 ticks,
      // starting the test again from the dialog does nothing until the view is bound again.
      int clickCount = 0;

      @Override
      public void run()
      {
        if (this.clickCount >= 60)
          return;
        ZMLog.d(ShareCameraBtnContainer.this.getLogTag(), "click count = " + this.clickCount);
        this.clickCount += 1;
        ShareCameraBtnContainer.this.togglePauseResumeCamera();
        // The first tick comes 1000 ms after OK, and each tick reposts itself. Against the 1500 ms
        // debounce, ticks at 0, 1000 and 2000 ms are accepted at 0 and 2000 only, so every other
        // toggle takes effect.
        ShareCameraBtnContainer.this.shareCameraButton.postDelayed(this, 1000L);
      }
    };
    this.testClickRunnable = localRunnable;
    this.shareCameraButton.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View paramView)
      {
        new ZMAlertDialog.Builder(localZMActivity).setCancelable(true).setTitle("Start Test Pause/Resume Test").setMessage("Continue to click the button 60 maxTimes with an interval of 1000ms").setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
            ShareCameraBtnContainer.this.shareCameraButton.postDelayed(localRunnable, 1000L);
          }
        }).setNegativeButton(R.string.zm_btn_cancel, null).show();
        // Returning true consumes the long press, so the normal click listener does not also fire.
        return true;
      }
    });
  }

  public void updateButtonState(ShareContentViewType paramShareContentViewType)
  {
    Activity localActivity = getActivity();
    if (this.shareCameraButton != null)
    {
      if (this.cameraControlButton == null)
        return;
      if (localActivity == null)
        return;
      // The type is stored only after the view and activity checks pass; an early return keeps the
      // previous type for later clicks.
      this.shareContentViewType = paramShareContentViewType;
      int iconId;
      if (paramShareContentViewType == ShareContentViewType.Camera)
      {
        this.cameraControlButton.setText(R.string.zm_btn_pause_camera_179638);
        // The icon is set only while the root view is bound, but the text is set either way.
        if (rootView != null)
        {
          iconId = R.drawable.zm_ic_pause;
          this.cameraControlButton.setCompoundDrawablesWithIntrinsicBounds(localActivity.getDrawable(iconId), null, null, null);
        }
      }
      else if (paramShareContentViewType == ShareContentViewType.CameraPic)
      {
        this.cameraControlButton.setText(R.string.zm_btn_resume_camera_179638);
        if (rootView != null)
        {
          iconId = R.drawable.zm_ic_play;
          this.cameraControlButton.setCompoundDrawablesWithIntrinsicBounds(localActivity.getDrawable(iconId), null, null, null);
        }
      }
      else
      {
        // Any other type hides the button and returns before the VISIBLE call below.
        this.shareCameraButton.setVisibility(View.GONE);
        return;
      }
      this.shareCameraButton.setVisibility(View.VISIBLE);
    }
  }

  public void setTouchFeedbackEnabled(boolean paramBoolean)
  {
    if (this.shareCameraButton == null)
      return;
    View.OnTouchListener localOnTouchListener = null;
    if (paramBoolean)
      localOnTouchListener = new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
        {
          int action = paramMotionEvent.getAction();
          // Down dims the button to 0.4 alpha and up or cancel restores 1, while other actions
          // such as move leave alpha unchanged. Returning false lets the click and long-click
          // listeners still receive the gesture.
          if (action != MotionEvent.ACTION_DOWN)
          {
            if ((action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_CANCEL))
              return false;
            ShareCameraBtnContainer.this.shareCameraButton.setAlpha(1F);
          }
          else
          {
            ShareCameraBtnContainer.this.shareCameraButton.setAlpha(0.4F);
          }
          return false;
        }
      };
    // Passing false installs a null listener, which removes the press feedback.
    this.shareCameraButton.setOnTouchListener(localOnTouchListener);
  }

  // Debounces clicks closer together than 1.5 seconds
  protected boolean isClickAllowed()
  {
    // elapsedRealtime is unaffected by wall-clock changes. If a click is accepted at 10000 ms, one
    // at 11000 ms is rejected (1000 < 1500), and one at 11500 ms passes and becomes the new
    // reference.
    long now = SystemClock.elapsedRealtime();
    if (now - this.lastClickTime < CLICK_INTERVAL_MS)
      return false;
    this.lastClickTime = now;
    return true;
  }
}

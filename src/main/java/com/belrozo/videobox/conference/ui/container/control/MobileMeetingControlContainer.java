/*
 * Phone variant of the meeting control container that adds a switch-camera button to the shared
 * controls. bindView finds the button, routes its clicks through this container's onClick,
 * stretches the bottom control panel to full width and labels the button with the current camera
 * facing. refreshSwitchCameraButton later recomputes the button's visibility, enabled state and
 * label from the view models and the camera-lock flag. The scene-switch refresh does nothing in
 * this variant.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.ui.view.ZmMobileMeetingBottomControlLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.FeccViewModel;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.utils.TraceUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingFeatureUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmViewUtils;
import us.zoom.videomeetings.R;

public class MobileMeetingControlContainer extends MeetingControlContainer
{
  private View switchCameraButton;

  @Override
  protected String getLogTag()
  {
    return "ZmMobileMeetingControlContainer";
  }

  @Override
  protected void refreshSwitchSceneButton()
  {
  }

  @Override
  public void bindView(ViewGroup paramViewGroup)
  {
    super.bindView(paramViewGroup);
    this.switchCameraButton = paramViewGroup.findViewById(R.id.btnSwitchCamera);
    // A missing button is reported through the dump utility, and binding stops, so the panel width
    // and description below are not applied.
    if (this.switchCameraButton == null)
    {
      ZmExceptionDumpUtils.throwNullPointException("init");
      return;
    }
    this.switchCameraButton.setOnClickListener(this);
    ZmViewUtils.enableViewTouchAlphaEffect(this.switchCameraButton);
    Activity localActivity = getActivity();
    if (localActivity == null)
      return;
    View localView = paramViewGroup.findViewById(R.id.bottomControlPanel);
    // Only a ZmMobileMeetingBottomControlLayout panel is widened; the instanceof also skips the
    // case where the id is not found.
    if ((localView instanceof ZmMobileMeetingBottomControlLayout))
    {
      ViewGroup.LayoutParams localLayoutParams = localView.getLayoutParams();
      localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      localView.setLayoutParams(localLayoutParams);
    }
    localView = this.switchCameraButton;
    int descriptionId;
    // Any facing other than the front-facing value is described as the back camera.
    if (ImmersiveUtil.getCameraFacing(true) == ZMCameraCharacteristic.FACING_FRONT)
      descriptionId = R.string.zm_accessibility_current_front_camera_23059;
    else
      descriptionId = R.string.zm_accessibility_current_back_camera_23059;
    localView.setContentDescription(localActivity.getString(descriptionId));
  }

  @Override
  public void onClick(View paramView)
  {
    // The superclass handles its own buttons first; this branch fires only for the switch-camera
    // button.
    super.onClick(paramView);
    if (paramView == this.switchCameraButton)
      onClickSwitchCamera(paramView);
  }

  @Override
  public void refreshSwitchCameraButton()
  {
    ZMActivity localZMActivity = getActivity();
    if (localZMActivity == null)
    {
      TraceUtil.logException("Please note : Exception happens refreshSwitchCameraButton");
      return;
    }
    InterpretationViewModel localInterpretationViewModel = (InterpretationViewModel)ConfViewModelManager.getInstance().getViewModel(localZMActivity, InterpretationViewModel.class.getName());
    if (localInterpretationViewModel == null)
    {
      TraceUtil.logException("Please note : Exception happens refreshSwitchCameraButton");
      return;
    }
    ConfParams localConfParams = localInterpretationViewModel.getConfParams();
    FeccViewModel localFeccViewModel = (FeccViewModel)ConfViewModelManager.getInstance().getViewModel(localZMActivity, FeccViewModel.class.getName());
    int i;
    // Switching counts as available only when the FeccViewModel exists, reports support, and the
    // conference params do not disable the button.
    if ((localFeccViewModel != null) && (localFeccViewModel.isSwitchCameraSupported()) && (!localConfParams.isSwitchCameraButtonDisabled()))
      i = 1;
    else
      i = 0;
    if (this.switchCameraButton != null)
    {
      boolean switchLocked = MeetingFeatureUtils.isCameraSwitchLocked();
      View localView = this.switchCameraButton;
      // A locked switch keeps the button visible but disabled; it is hidden only when switching is
      // unavailable and not locked. For example, unavailable and locked gives VISIBLE with
      // setEnabled(false).
      if ((i == 0) && (!switchLocked))
        i = View.GONE;
      else
        i = View.VISIBLE;
      localView.setVisibility(i);
      this.switchCameraButton.setEnabled(!switchLocked);
      // The description is refreshed only while spoken feedback is on, since the camera facing may
      // have changed since bindView.
      if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(localZMActivity))
      {
        localView = this.switchCameraButton;
        int descriptionId = R.string.zm_accessibility_current_back_camera_23059;
        if (ImmersiveUtil.getCameraFacing(true) == ZMCameraCharacteristic.FACING_FRONT)
          descriptionId = R.string.zm_accessibility_current_front_camera_23059;
        localView.setContentDescription(localZMActivity.getString(descriptionId));
      }
    }
  }
}

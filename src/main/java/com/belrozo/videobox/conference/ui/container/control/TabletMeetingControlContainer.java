/*
 * Tablet variant of the meeting control container, with a large switch-camera button and a
 * speaker/gallery scene toggle. bindView finds three extra views, routes their clicks to onClick,
 * adjusts the bottom panel's constraints and gives the toolbar and expand button semi-transparent
 * backgrounds. The two refresh methods recompute the camera button's visibility, enabled state and
 * spoken label, and show the scene button with text naming the other view only when switching is
 * possible. Scene state is read from and written to the ConfSceneModel fetched on each call.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.FeccViewModel;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.utils.TraceUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingFeatureUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmConstraintHelperUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.SceneInfo;
import us.zoom.videomeetings.R;

public class TabletMeetingControlContainer extends MeetingControlContainer
{
  private View largeSwitchCameraButton;
  private View switchSceneButton;
  private TextView switchToText;

  @Override
  protected String getLogTag()
  {
    return "ZmTabletMeetingControlContainer";
  }

  private void toggleSpeakerGallery()
  {
    ZMActivity localZMActivity = getActivity();
    if (localZMActivity == null)
      return;
    // Leaves gallery view when it is active and otherwise switches to it; the button text is
    // updated separately by refreshSwitchSceneButton.
    ConfSceneModel localConfSceneModel = (ConfSceneModel)ConfViewModelManager.getInstance().getViewModel(localZMActivity, ConfSceneModel.class.getName());
    if (localConfSceneModel == null)
      return;
    if (localConfSceneModel.getSceneInfo().isGalleryView())
      localConfSceneModel.setGalleryView(false);
    else
      localConfSceneModel.switchToGalleryView();
  }

  @Override
  public void bindView(ViewGroup paramViewGroup)
  {
    super.bindView(paramViewGroup);
    this.largeSwitchCameraButton = paramViewGroup.findViewById(R.id.largeBtnSwitchCamera);
    this.switchSceneButton = paramViewGroup.findViewById(R.id.btnSwitchScence);
    this.switchToText = ((TextView)paramViewGroup.findViewById(R.id.switchToText));
    // All three views are required. If any is missing, the dump utility reports it and none of the
    // listeners, constraints or backgrounds below are set.
    if ((this.largeSwitchCameraButton == null) || (this.switchSceneButton == null) || (this.switchToText == null))
    {
      ZmExceptionDumpUtils.throwNullPointException("init");
      return;
    }
    this.largeSwitchCameraButton.setOnClickListener(this);
    this.switchSceneButton.setOnClickListener(this);
    Activity localActivity = getActivity();
    if (localActivity == null)
      return;
    View localView = paramViewGroup.findViewById(R.id.nonDriveMode);
    // The set is cloned from the current layout, so only the bottom panel's bottom margin and
    // minimum width change before applyTo writes it back. The instanceof skips this when
    // nonDriveMode is missing or is not a ConstraintLayout.
    if ((localView instanceof ConstraintLayout))
    {
      ConstraintSet localConstraintSet = new ConstraintSet();
      ConstraintLayout localConstraintLayout = (ConstraintLayout)localView;
      localConstraintSet.clone(localConstraintLayout);
      localConstraintSet.setMargin(R.id.bottomControlPanel, ConstraintSet.BOTTOM, localActivity.getResources().getDimensionPixelSize(R.dimen.zm_margin_small_size));
      localConstraintSet.constrainMinWidth(R.id.bottomControlPanel, localActivity.getResources().getDimensionPixelSize(R.dimen.zm_btn_small_min_width));
      localConstraintSet.applyTo(localConstraintLayout);
    }
    if (this.toolbarLayout != null)
    {
      this.toolbarLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.zm_round_rect_gray_r16));
      // An alpha of 150 out of 255 makes the background roughly 59% opaque; the expand button
      // below uses the same value.
      this.toolbarLayout.getBackground().setAlpha(150);
    }
    if (this.expandToolbarButton != null)
    {
      this.expandToolbarButton.setBackground(getActivity().getResources().getDrawable(R.drawable.zm_meeting_toolbar_expand_btn_tablet_bg));
      this.expandToolbarButton.getBackground().setAlpha(150);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    super.onClick(paramView);
    // Superclass buttons are handled first, then the two tablet buttons are matched by identity.
    if (paramView == this.largeSwitchCameraButton)
      onClickSwitchCamera(paramView);
    else if (paramView == this.switchSceneButton)
      toggleSpeakerGallery();
  }

  @Override
  public void refreshSwitchCameraButton()
  {
    // This check comes before the activity lookup, so a missing button returns without logging.
    if (this.largeSwitchCameraButton == null)
      return;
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
    if ((localFeccViewModel != null) && (localFeccViewModel.isSwitchCameraSupported()) && (!localConfParams.isSwitchCameraButtonDisabled()))
      i = 1;
    else
      i = 0;
    boolean switchLocked = MeetingFeatureUtils.isCameraSwitchLocked();
    this.largeSwitchCameraButton.setEnabled(!switchLocked);
    // The button is visible when switching is available or locked and hidden only when neither
    // holds; its enabled state was already set to the inverse of the lock.
    if ((i != 0) || (switchLocked))
      i = View.VISIBLE;
    else
      i = View.GONE;
    ZmConstraintHelperUtils.setVisibility(this.controlLayout, this.largeSwitchCameraButton, i);
    if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(localZMActivity))
    {
      View localView = this.largeSwitchCameraButton;
      // i now holds a string resource id, defaulting to the back-camera text unless the camera
      // reports front facing.
      i = R.string.zm_accessibility_current_back_camera_23059;
      if (ImmersiveUtil.getCameraFacing(true) == ZMCameraCharacteristic.FACING_FRONT)
        i = R.string.zm_accessibility_current_front_camera_23059;
      localView.setContentDescription(localZMActivity.getString(i));
    }
  }

  @Override
  protected void refreshSwitchSceneButton()
  {
    if ((this.switchToText == null) || (this.switchSceneButton == null))
      return;
    ZMActivity localZMActivity = getActivity();
    if (localZMActivity == null)
      return;
    ConfSceneModel localConfSceneModel = (ConfSceneModel)ConfViewModelManager.getInstance().getViewModel(localZMActivity, ConfSceneModel.class.getName());
    if (localConfSceneModel == null)
      return;
    SceneInfo localSceneInfo = localConfSceneModel.getSceneInfo();
    // All three conditions must hold: the toolbar is showing, ImmersiveUtil allows switching for
    // the current scene's type, and the scene info reports canSwitchScene. Otherwise the button is
    // hidden.
    if ((isToolbarShowing()) && (ImmersiveUtil.isSceneSwitchAllowed(localConfSceneModel.getCurrentScene().getSceneType())) && (localSceneInfo.canSwitchScene()))
    {
      ZmConstraintHelperUtils.setVisibility(this.controlLayout, this.switchSceneButton, View.VISIBLE);
      int textId;
      // The text names the view the button switches to: speaker view while in gallery, and gallery
      // view otherwise.
      if (localSceneInfo.isGalleryView())
        textId = R.string.zm_switch_to_speaker_view_271773;
      else
        textId = R.string.zm_switch_to_gallery_view_271773;
      this.switchToText.setText(textId);
    }
    else
    {
      ZmConstraintHelperUtils.setVisibility(this.controlLayout, this.switchSceneButton, View.GONE);
    }
  }
}

/*
 * Fills the meeting title bar by choosing the title text and size, the drop-down and encryption
 * icons, the click action and a spoken content description from the current conference context.
 * bindView must run first to look up the three child views. updateTitleView changes nothing while
 * any of them, the activity, the interpretation view model or the default conference context is
 * missing. The description is built alongside the visual choices, so each branch that picks an
 * encryption icon also appends its matching text.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.bottomsheet.MeetingInfoBottomSheet;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmDeviceWhitelistUtils;
import us.zoom.proguard.ConfTitleUtils;
import us.zoom.videomeetings.R;

public class MeetingTitleContainer extends BaseConfContainer
{

  /**
   * Looked up by id in bindView; each stays null before that or when the layout lacks the id.
   */
  ImageView dropDownIcon;
  ImageView encryptionIcon;

  TextView titleText;

  @Override
  public void bindView(ViewGroup paramViewGroup)
  {
    super.bindView(paramViewGroup);
    this.titleText = ((TextView)paramViewGroup.findViewById(R.id.txtMeetingNumber));
    this.encryptionIcon = ((ImageView)paramViewGroup.findViewById(R.id.encryption));
    this.dropDownIcon = ((ImageView)paramViewGroup.findViewById(R.id.dropDown));
  }

  @Override
  protected String getLogTag()
  {
    return "ZmMeetingTitleContainer";
  }

  @Override
  public void onRelease()
  {
  }

  public void updateTitleView(boolean showMeetingInfo, boolean lightIcons)
  {
    // All three views are required because every later branch writes to them.
    if ((this.titleText == null) || (this.encryptionIcon == null) || (this.dropDownIcon == null))
      return;
    ZMActivity localZMActivity = getActivity();
    if (localZMActivity == null)
      return;
    Object localObject = (InterpretationViewModel)ConfViewModelManager.getInstance().getViewModel(localZMActivity, InterpretationViewModel.class.getName());
    if (localObject == null)
      return;
    ((InterpretationViewModel)localObject).getConfParams();
    localObject = ConfInstManager.getInstance().getDefaultConfContext();
    if (localObject == null)
      return;
    // Title priority is an end-to-end encrypted meeting first at 14sp, then a custom title at
    // 16sp, then a fallback at 16sp.
    this.titleText.setVisibility(View.VISIBLE);
    if (((IDefaultConfContext)localObject).isE2EEncMeeting())
    {
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      this.titleText.setText(R.string.zm_e2e_meeting_title_171869);
    }
    else if (ConfTitleUtils.hasCustomTitle())
    {
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      this.titleText.setText(ConfTitleUtils.getTitle(2));
    }
    else
    {
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      // The app name shows on any touch device or any device that is not a tablet or TV, unless it
      // is an AR headset. A non-touch tablet or TV, or any AR headset, gets the meeting-info label
      // instead.
      if (((ZmDeviceUtils.isTouchScreenSupported(localZMActivity)) || (!ZmDeviceUtils.isTabletOrTV(localZMActivity))) && (!ZmDeviceWhitelistUtils.isARHeadset()))
        this.titleText.setText(R.string.zm_app_name);
      else
        this.titleText.setText(R.string.zm_title_meeting_info_211508);
    }
    // The description starts with the title just set, as "<title>, ", then the two meeting-info
    // hints when showMeetingInfo is true, then the encryption label.
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(this.titleText.getText());
    localStringBuilder.append(", ");
    if (showMeetingInfo)
    {
      localStringBuilder.append(localZMActivity.getString(R.string.zm_lbl_meeting_info));
      localStringBuilder.append(", ");
      localStringBuilder.append(localZMActivity.getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657));
      localStringBuilder.append(", ");
    }
    int dropDownIconId;
    int ecbIconId;
    int gcmIconId;
    int e2eIconId;
    // lightIcons selects the plain drawables; otherwise the _on_dark variants are used.
    if (lightIcons)
    {
      dropDownIconId = R.drawable.ic_drop_down;
      ecbIconId = R.drawable.ic_encryption_ecb;
      gcmIconId = R.drawable.ic_encryption_gcm;
      e2eIconId = R.drawable.ic_encryption_e2e;
    }
    else
    {
      dropDownIconId = R.drawable.ic_drop_down_on_dark;
      ecbIconId = R.drawable.ic_encryption_ecb_on_dark;
      gcmIconId = R.drawable.ic_encryption_gcm_on_dark;
      e2eIconId = R.drawable.ic_encryption_e2e_on_dark;
    }
    // Without meeting info the drop-down view gets a transparent drawable, so it stays visible but
    // shows nothing.
    Drawable dropDownDrawable = localZMActivity.getDrawable(showMeetingInfo ? dropDownIconId : R.drawable.zm_transparent);
    if (dropDownDrawable != null)
      dropDownDrawable.setBounds(0, 0, dropDownDrawable.getMinimumWidth(), dropDownDrawable.getMinimumHeight());
    // The context is fetched again here only for the end-to-end flag; the earlier fetch still
    // supplies the encryption algorithm below.
    boolean e2eMeeting = false;
    IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
    if (confContext != null)
      e2eMeeting = confContext.isE2EEncMeeting();
    Drawable encryptionDrawable;
    if (e2eMeeting)
    {
      encryptionDrawable = localZMActivity.getDrawable(e2eIconId);
      localStringBuilder.append(localZMActivity.getString(R.string.zm_e2e_meeting_encryption_msg_171869));
    }
    else
    {
      // Algorithm 1 selects the ECB icon and label and 2 selects GCM. Any other value shows a
      // transparent icon and appends no label.
      int encryptionAlg = ((IDefaultConfContext)localObject).getConfEncryptionAlg();
      if (encryptionAlg != 1)
      {
        if (encryptionAlg != 2)
        {
          encryptionDrawable = localZMActivity.getDrawable(R.drawable.zm_transparent);
        }
        else
        {
          int gcmIcon = gcmIconId;
          // When the conference status reports unencrypted data, the unencrypted icon replaces the
          // GCM icon, but the GCM label is still appended.
          if (ConfInstManager.getInstance().getConfStatus().hasUnencryptedData())
            gcmIcon = R.drawable.ic_unencrypted;
          encryptionDrawable = localZMActivity.getDrawable(gcmIcon);
          localStringBuilder.append(localZMActivity.getString(R.string.zm_lbl_encryption_gcm_155209));
        }
      }
      else
      {
        encryptionDrawable = localZMActivity.getDrawable(ecbIconId);
        localStringBuilder.append(localZMActivity.getString(R.string.zm_lbl_encryption_ecb_155209));
      }
    }
    if (encryptionDrawable != null)
      encryptionDrawable.setBounds(0, 0, encryptionDrawable.getMinimumWidth(), encryptionDrawable.getMinimumHeight());
    this.encryptionIcon.setVisibility(View.VISIBLE);
    this.encryptionIcon.setBackground(encryptionDrawable);
    this.dropDownIcon.setVisibility(View.VISIBLE);
    this.dropDownIcon.setBackground(dropDownDrawable);
    // Both icons are already applied before this check, so a missing root only skips the click
    // listener and content description.
    ViewGroup localViewGroup = this.rootView;
    if (localViewGroup == null)
      return;
    if (showMeetingInfo)
    {
      localViewGroup.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // The activity captured from the enclosing call supplies the fragment manager when the
          // click happens.
          MeetingInfoBottomSheet.show(localZMActivity.getSupportFragmentManager());
        }
      });
    }
    else
    {
      localViewGroup.setOnClickListener(null);
      // Without meeting info the encryption icon is hidden outright, overriding the VISIBLE set
      // just above.
      this.encryptionIcon.setVisibility(View.GONE);
    }
    this.rootView.setContentDescription(localStringBuilder.toString());
  }
}

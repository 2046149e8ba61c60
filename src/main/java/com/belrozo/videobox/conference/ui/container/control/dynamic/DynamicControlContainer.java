/*
 * Manages the panels that are added to and removed from the conference root view on demand:
 * captions, language interpretation, the live transcription legal panel, the live webinar panel
 * and the IDP verify panel. onBind registers observers for legacy command ids, conference live
 * data, UI commands and scene changes. Each observer calls a refresh or show method that reads
 * meeting state and then adds or removes a panel through panelFactory. Caption text is drawn by
 * updateCaptionText. showCaptionMessage also schedules hideCaptionTask on the shared handler, so a
 * caption disappears after a fixed delay unless spoken feedback is on, and onRelease clears every
 * pending handler callback.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.BaseConfContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.bottomsheet.InterpretationSheet;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.dialog.conf.ConfDialogHelper2;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.InterpretationDialogs;
import com.belrozo.videobox.view.TipDialogUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.CaptionView;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ShareActiveUserInfo;
import us.zoom.proguard.ContainerCallback;
import us.zoom.proguard.SpeakingLanguageInfo;
import us.zoom.proguard.ClosedCaptionInfo;
import us.zoom.videomeetings.R;

/**
 * 此类用于管理可动态添加布局，如 caption， interpretation panel, 等
 */
public class DynamicControlContainer extends BaseConfContainer implements ContainerCallback {
	/**
	 * Adds, looks up and removes the dynamic panels by layout resource id; every panel change in
	 * this class goes through this one instance, and its parent lookups resolve to rootView.
	 */
	private DynamicContainer panelFactory = new DynamicContainer() {

		@Override
		protected ViewGroup getRootViewGroup() {
			// Read on each call rather than stored, so the factory follows whatever rootView the
			// container holds at that moment.
			return DynamicControlContainer.this.rootView;
		}

		@Override
		protected String getFactoryTag() {
			return "ZmDynamicControlContainerFactory in ZmDynamicControlContainers";
		}

		@Override
		protected ViewGroup getViewGroup(int layoutId) {
			// A zero entry in viewIds for this id is reported and no parent is returned. Every
			// supported layout is attached directly to rootView.
			if (viewIds.get(layoutId) == 0) {
				ZmExceptionDumpUtils.throwNullPointException(
						"ZmDynamicControlContainerFactory getViewGroup");
				return null;
			}
			// Each of the five supported layouts resolves to the same rootView; a layout id
			// outside this list is reported through throwNullPointException and gets null.
			if (layoutId == R.layout.zm_dynamic_conf_language_interpretation) {
				return DynamicControlContainer.this.rootView;
			} else if (layoutId == R.layout.zm_dynamic_conf_legal_transcription_panel) {
				return DynamicControlContainer.this.rootView;
			} else if (layoutId == R.layout.zm_dynamic_caption_panel) {
				return DynamicControlContainer.this.rootView;
			} else if (layoutId == R.layout.zm_dynamic_live_webinar) {
				return DynamicControlContainer.this.rootView;
			} else if (layoutId == R.layout.zm_dynamic_idp_verify_panel) {
				return DynamicControlContainer.this.rootView;
			} else {
				ZmExceptionDumpUtils.throwNullPointException(
						"ZmDynamicControlContainerFactory getViewGroup");
			}
			return null;
		}
	};

	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * container, and hideCaptionTask runs there.
	 */
	private Handler handler = new Handler();

	// Hides the caption panel once the caption display time has passed.
	private Runnable hideCaptionTask = new Runnable() {
		@Override
		public void run() {
			// Returns without hiding when the activity is gone or destroyed, since the view model
			// lookup below is keyed by that activity.
			final ZMActivity activity = getConfActivity();
			if (activity == null) {
				return;
			}

			if (activity.isDestroyed()) {
				return;
			}

			// Captions stay on screen while spoken feedback is on; showCaptionMessage does not
			// schedule this task in that case either, so this check covers a task posted before
			// the setting changed.
			if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
				return;
			}

			CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelManager.getInstance()
					.getViewModel(activity, CaptionViewModel.class.getName());
			if (captionViewModel != null) {
				// Clears the stored caption text along with removing the panel, so the plain text
				// path of refreshCaption finds nothing to show.
				captionViewModel.setCaptionText(null);
			}
			panelFactory.removePanel(
					R.layout.zm_dynamic_caption_panel);
		}
	};

	/**
	 * Registers observers keyed by numeric legacy command id and hands them to liveDataHelper with
	 * the activity as both owner arguments.
	 */
	private void observeLegacyCommands(final ZMActivity activity) {
		SparseArray<Observer> commandHandlers = new SparseArray<>();
		commandHandlers.put(165 /* CMD_CONF_LIVE_TRANSCRIPTION_STATUS_CHANGED */,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				// A null payload is reported and ignored; otherwise the payload is unused, because
				// the panel state is read again from MeetingUtils.isLiveTranscriptionOn.
				if (result == null) {
					ZmExceptionDumpUtils.throwNullPointException(
							"CMD_CONF_LIVE_TRANSCRIPTION_STATUS_CHANGED");
					return;
				}
				if (!MeetingUtils.isLiveTranscriptionOn()) {
					panelFactory.removePanel(
							R.layout.zm_dynamic_conf_legal_transcription_panel);
				} else {
					showLegalTranscriptPanel();
				}
			}
		});

		// Any value for this command refreshes the legal notice; the payload, including null, is
		// not inspected.
		commandHandlers.put(89,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				showLegalNoticePanel();
			}
		});

		liveDataHelper.addConfCmdObservers(activity, activity, commandHandlers);
	}

	/**
	 * Maps each conference live data type to its observer and registers them all in one call; the
	 * view mode, CONF_READY and IDP result observers capture the activity parameter for
	 * refreshIdpVerifyPanel.
	 */
	private void observeLiveData(final ZMActivity activity) {
		HashMap<ZmConfLiveDataType, Observer> liveDataHandlers = new HashMap<>();

		liveDataHandlers.put(ZmConfLiveDataType.REFRESH_INTERPRETATION,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				refreshInterpretationPanel();
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.ON_CC_OPTION_CHANGE,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				// True re-shows any stored caption through refreshCaption; false clears the stored
				// text, removes the panel and cancels the hide timer.
				setCaptionEnabled(result);
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.ON_INTERPRETATION_STARTED,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				// Uses the current conference activity, and returns without action on a null flag
				// or a missing activity.
				final FragmentActivity activity = getConfActivity();
				if (result == null || activity == null) {
					return;
				}
				// When interpretation stops, the interpretation dialogs are reset and closed; the
				// bottom sheet is dismissed on both start and stop.
				if (!result) {
					InterpretationDialogs.reset();
					InterpretationDialogs.dismiss(activity.getSupportFragmentManager());
				}
				InterpretationSheet.dismiss(activity.getSupportFragmentManager());
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED,
				new Observer<ZmConfViewMode>() {
			@Override
			public void onChanged(ZmConfViewMode result) {
				if (result == null) {
					return;
				}
				// Only a return to CONF_VIEW refreshes the interpretation and IDP verify panels;
				// other view modes leave them as they are.
				if (result == ZmConfViewMode.CONF_VIEW) {
					refreshInterpretationPanel();
					refreshIdpVerifyPanel(activity);
				}
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.SPEAKING_LANGUAGE_INCORRECT,
				new Observer<SpeakingLanguageInfo>() {
			@Override
			public void onChanged(SpeakingLanguageInfo result) {
				final ZMActivity activity = getConfActivity();
				if (result != null && activity != null) {
					ConfDialogHelper2.showSpeakingLanguageDialog(activity, result);
				}
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED,
				new Observer<ClosedCaptionInfo>() {
			@Override
			public void onChanged(ClosedCaptionInfo result) {
				if (result == null) {
					return;
				}
				onClosedCaptionMessage(result);
			}
		});

		liveDataHandlers.put(ZmConfLiveDataType.CONF_READY,
				new Observer<Boolean>() {
					@Override
					public void onChanged(Boolean result) {
						if (result == null) {
							return;
						}

						// 它只是通知器，是否显示需要重新判断一次
						ConfDataHelper.getInstance().setIdpVerifyPanelMode(MeetingUtils.isIdpVerifying()
								? 1
								: 0);
						// Example: if isIdpVerifying is false when the conference becomes ready,
						// the mode is set to 0 and refreshIdpVerifyPanel removes the panel; if it
						// is true, mode 1 lets the panel be shown.
						refreshIdpVerifyPanel(activity);
					}
				});

		liveDataHandlers.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT,
				new Observer<Integer>() {
					@Override
					public void onChanged(Integer result) {
						// 它只是通知器，是否显示需要重新判断一次
						ConfDataHelper.getInstance().setIdpVerifyPanelMode(MeetingUtils.isIdpVerifying()
								? 3
								: 2);
						// Modes 2 and 3 are both non-zero, so after any verify result the panel is
						// shown whenever the conference is connected and panels are neither
						// blocked nor hidden; the Integer payload is ignored.
						refreshIdpVerifyPanel(activity);
					}
				});

		liveDataHelper.addConfLiveDataObservers(activity, activity, liveDataHandlers);
	}

	/**
	 * Shows a valid caption unless translation is enabled and getShowCaption is not 1; for
	 * example, with translation enabled and getShowCaption returning 0, a valid caption is only
	 * logged.
	 */
	private void onClosedCaptionMessage(final ClosedCaptionInfo ccInfo) {
		ZMLog.i(getLogTag(),
				"onRealtimeClosedCaptionMessageReceived handleClosedCaptionMessageReceived, ccMessageUIInfo=%s",
				ccInfo.toString());
		if (ccInfo.isValid() && (!MeetingUtils.isCaptionTranslationEnabled()
				|| ConfDataHelper.getInstance().getShowCaption() == 1)) {
			showCaptionMessage(ccInfo);
		}
		// Every received caption, shown or not, ends a pending wait for a manual caption by
		// clearing that flag.
		if (!ConfDataHelper.getInstance().isWaitReceiveManuelCC()) {
			return;
		}
		ConfDataHelper.getInstance().setWaitReceiveManuelCC(false);
	}

	/**
	 * Empty or null text clears the stored text, removes the caption panel and cancels the hide
	 * timer; otherwise the caption panel is added and the text is written into the CaptionView
	 * found under rootView.
	 */
	private void setCaptionText(String captionText, boolean needAccessibility) {
		if (ZmStringUtils.isEmptyOrNull(captionText)) {
			CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelManager.getInstance()
					.getViewModel(getConfActivity(), CaptionViewModel.class.getName());
			if (captionViewModel != null) {
				captionViewModel.setCaptionText(null);
			}
			panelFactory.removePanel(
					R.layout.zm_dynamic_caption_panel);
			handler.removeCallbacks(hideCaptionTask);
			return;
		}

		panelFactory.addPanel(getConfActivity(), R.layout.zm_dynamic_caption_panel);
		// The view lookup needs rootView, so without it the panel is requested but no text is set.
		if (rootView == null) {
			return;
		}
		CaptionView clCaptionTxt = (CaptionView) rootView.findViewById(R.id.dynamicClosedCaption);
		if (clCaptionTxt == null) {
			return;
		}

		clCaptionTxt.setText(captionText, true);
		// The content description is set only when the caller asks for it; refreshCaption passes
		// false.
		if (needAccessibility) {
			clCaptionTxt.setContentDescription(captionText);
		}
	}

	private void setCaptionEnabled(boolean optionOn) {
		if (optionOn) {
			refreshCaption();
		} else {
			hideCaption();
		}
	}

	/**
	 * Restores the caption from CaptionViewModel. A stored ClosedCaptionInfo takes priority and
	 * goes through updateCaptionText; failing that, stored plain text goes through setCaptionText;
	 * with neither, the caption panel is removed. A missing view model counts as having neither.
	 */
	private void refreshCaption() {
		CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelManager.getInstance().getViewModel(getConfActivity(), CaptionViewModel.class.getName());
		String txt = null;
		ClosedCaptionInfo captionInfo = null;
		if (captionViewModel != null) {
			txt = captionViewModel.getCaptionText();
			captionInfo = captionViewModel.getCaptionInfo();
		}
		if (captionInfo != null) {
			updateCaptionText(captionInfo);
		} else if (ZmStringUtils.isEmptyOrNull(txt)) {
			panelFactory.removePanel(
					R.layout.zm_dynamic_caption_panel);
		} else {
			setCaptionText(txt, false);
		}
	}

	/**
	 * Blocked or hidden dynamic panels stop the whole refresh, including the INTERPRETATION_CHANGE
	 * notification below.
	 */
	private void refreshInterpretationPanel() {
		if (MeetingUtils.isDynamicPanelBlocked()) {
			return;
		}
		if (MeetingUtils.isDynamicPanelHidden()) {
			return;
		}

		FragmentActivity activity = getConfActivity();
		if (activity != null) {
			ZmBaseConfViewModel zvm = ConfViewModelManager.getInstance().getConfViewModel(activity);
			if (zvm != null) {
				ZmMutableLiveData mediatorLiveData = zvm.getLiveDataHolder().getLiveData(
						ZmConfLiveDataType.INTERPRETATION_CHANGE);
				if (mediatorLiveData != null) {
					// Posts TRUE before any panel decision, so observers of INTERPRETATION_CHANGE
					// hear about every refresh that gets this far, even when interpretation turns
					// out to be off.
					mediatorLiveData.setValue(Boolean.TRUE);
				}
			}
			// With interpretation off, the dialogs and the panel are closed and nothing else runs.
			if (!MeetingUtils.isInterpretationOn(1)) {
				InterpretationDialogs.dismiss(activity.getSupportFragmentManager());
				panelFactory.removePanel(
						R.layout.zm_dynamic_conf_language_interpretation);
				return;
			}
			// showInterpretationPanel returns false when there is no manager or activity and for
			// users who are not interpreters; an already attached panel is then removed.
			if (!showInterpretationPanel()) {
				if (panelFactory.getPanel(R.layout.zm_dynamic_conf_language_interpretation) != null) {
					panelFactory.removePanel(
							R.layout.zm_dynamic_conf_language_interpretation);
				}
			}
			// An open interpretation dialog is marked as changed and shown again, anchored to
			// btnMore, after any TIP_BACKSTAGE_CHANGE tip has been closed.
			if (InterpretationDialogs.isShowing(activity.getSupportFragmentManager())) {
				InterpretationViewModel viewModel = (InterpretationViewModel) ConfViewModelManager.getInstance()
						.getViewModel(activity, InterpretationViewModel.class.getName());
				if (viewModel != null) {
					viewModel.setInterpretationChanged(true);
				} else {
					ZmExceptionDumpUtils.throwNullPointException("onInterpretationChange");
				}

				if (TipDialogUtil.isShowing(activity.getSupportFragmentManager(),
						TipMessageType.TIP_BACKSTAGE_CHANGE.name())) {
					TipDialogUtil.dismiss(activity.getSupportFragmentManager(),
							TipMessageType.TIP_BACKSTAGE_CHANGE.name());
				}
				InterpretationDialogs.show(
						activity.getSupportFragmentManager(),
						R.id.btnMore);
			}
		}
	}

	private void showLegalNoticePanel() {
		FragmentActivity activity = getConfActivity();
		if (activity == null) {
			return;
		}
		BaseConfContainer panel = panelFactory.getPanel(
				R.layout.zm_dynamic_conf_legal_transcription_panel);
		if (panel instanceof InterpretationContainer) {
			((InterpretationContainer)panel).refresh();
		}

		if (ZMLegalNoticeAlertDialog.getDialog(activity.getSupportFragmentManager(),
				4) != null) {
			// Reads the first two entries of the returned array, so it must hold at least two ids.
			int[] size = MeetingUtils.getLegalNoticeResIds();
			ZMLegalNoticeAlertDialog.show(activity.getSupportFragmentManager(),
					4, size[0], size[1]);
		}
	}

	/**
	 * Adds the panel only when the conference context reports the legal notice as available and no
	 * legal notice dialog with id 4 is open; every other case except a missing activity falls
	 * through to remove it.
	 */
	private void showLegalTranscriptPanel() {
		ZMLog.i(getLogTag(), "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView");
		IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
		if (confContext != null && confContext.isClosedCaptionLegalNoticeAvailable()) {
			FragmentActivity activity = getConfActivity();
			if (activity == null) {
				return;
			}
			if (ZMLegalNoticeAlertDialog.getDialog(activity.getSupportFragmentManager(),
					4) == null) {
				ZMLog.i(getLogTag(), "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView 1");
				panelFactory.addPanel(activity,
						R.layout.zm_dynamic_conf_legal_transcription_panel);
				BaseConfContainer container = panelFactory.getPanel(
						R.layout.zm_dynamic_conf_legal_transcription_panel);
				if (container != null) {
					container.onResume();
				}
				return;
			}
		}
		panelFactory.removePanel(
				R.layout.zm_dynamic_conf_legal_transcription_panel);
	}

	/**
	 * Performs the same clearing as the empty-text path of setCaptionText: the stored text, the
	 * caption panel and any pending hide timer are all removed.
	 */
	private void hideCaption() {
		CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelManager.getInstance()
				.getViewModel(getConfActivity(), CaptionViewModel.class.getName());
		if (captionViewModel != null) {
			captionViewModel.setCaptionText(null);
		}
		panelFactory.removePanel(
				R.layout.zm_dynamic_caption_panel);
		handler.removeCallbacks(hideCaptionTask);
	}

	/**
	 * Keeps the live webinar panel and the caption offset in step. Whenever the panel is removed
	 * or unused, the offset returns to 0; when the panel is shown, its height is passed to
	 * InterpretationViewModel as the caption offset.
	 */
	private void refreshWebinarPanel() {
		if (!GRMgr.getInstance().isGREnable()) {
			setCaptionOffset(0);
			return;
		}

		if (MeetingUtils.isLiveWebinarPanelEnabled()) {
			ConfSceneModel confSceneViewModel = (ConfSceneModel) ConfViewModelManager.getInstance()
					.getViewModel(getConfActivity(), ConfSceneModel.class.getName());
			if (confSceneViewModel != null) {
				ZmSceneUIInfo uiInfo = confSceneViewModel.getSceneInfoHolder().getSceneUIInfo();
				// Missing scene info or a driving scene removes the panel, the same as when the
				// feature is off.
				if (uiInfo == null || uiInfo.isDriving()) {
					setCaptionOffset(0);
					panelFactory.removePanel(
							R.layout.zm_dynamic_live_webinar);
					return;
				}

				View webinarPanel = panelFactory.addPanel(getConfActivity(),
						R.layout.zm_dynamic_live_webinar);
				if (webinarPanel != null) {
					int height = webinarPanel.getHeight();
					// A panel that was just added may not be laid out yet and can report height 0,
					// so it is measured with AT_MOST specs of Integer.MAX_VALUE; for example, a
					// panel wrapping 120 px of content yields an offset of 120 before its first
					// layout pass.
					if (height == 0) {
						int widthSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
						int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
						webinarPanel.measure(widthSpec, heightSpec);
						height = webinarPanel.getMeasuredHeight();
					}
					setCaptionOffset(height);
				}
			} else {
				setCaptionOffset(0);
				panelFactory.removePanel(
						R.layout.zm_dynamic_live_webinar);
			}
		} else {
			setCaptionOffset(0);
			panelFactory.removePanel(
					R.layout.zm_dynamic_live_webinar);
		}
	}

	/**
	 * Does nothing when no InterpretationViewModel exists for the activity.
	 */
	private void setCaptionOffset(int offset) {
		InterpretationViewModel viewModel = (InterpretationViewModel) ConfViewModelManager.getInstance()
				.getViewModel(getConfActivity(),
						InterpretationViewModel.class.getName());
		if (viewModel != null) {
			viewModel.setCaptionOffset(offset);
		}
	}

	/**
	 * Both UI commands only trigger refreshWebinarPanel; their payloads are checked for null and
	 * otherwise ignored.
	 */
	private void observeConfUiCmds(final ZMActivity activity) {
		HashMap<ZmConfUICmdType, Observer> commandHandlers = new HashMap<>();
		commandHandlers.put(ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR,
				new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				if (result == null) {
					ZmExceptionDumpUtils.throwNullPointException(
							"initConfUICmdLiveData ON_REFRESH_PRESENTING_AND_WATCHWEBINAR");
					return;
				}
				refreshWebinarPanel();
			}
		});

		commandHandlers.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED,
				new Observer<ShareActiveUserInfo>() {
			@Override
			public void onChanged(ShareActiveUserInfo result) {
				if (result == null) {
					ZmExceptionDumpUtils.throwNullPointException("SHARE_ACTIVE_USER_CHANGED");
					return;
				}
				refreshWebinarPanel();
			}
		});

		liveDataHelper.addConfUICmdObservers(activity,
				activity, commandHandlers);
	}

	/**
	 * Draws a caption from ClosedCaptionInfo. With no caption, it clears the stored text, removes
	 * the panel and cancels the timer. Otherwise it adds the panel, chooses which of the original
	 * and translation lines are visible, and fills them according to the caption type and target
	 * language id.
	 */
	private void updateCaptionText(ClosedCaptionInfo ccInfo) {
		if (!ccInfo.hasCaption()) {
			CaptionViewModel captionViewModel = (CaptionViewModel) ConfViewModelManager.getInstance()
					.getViewModel(getConfActivity(), CaptionViewModel.class.getName());
			if (captionViewModel != null) {
				captionViewModel.setCaptionText(null);
			}

			panelFactory.removePanel(R.layout.zm_dynamic_caption_panel);
			handler.removeCallbacks(hideCaptionTask);
			return;
		}

		panelFactory.addPanel(getConfActivity(), R.layout.zm_dynamic_caption_panel);
		if (rootView == null) {
			return;
		}
		CaptionView clCaptionTxt = (CaptionView) rootView.findViewById(R.id.dynamicClosedCaption);
		CmmConfLTTMgr lttMgr = ConfInstManager.getInstance().getDefaultConfInst()
				.getConfLTTMgr();
		// Both the CaptionView and the LTT manager are required; without either, the panel stays
		// up but its text is not updated.
		if (clCaptionTxt == null || lttMgr == null) {
			return;
		}
		//showing translate enabled
		if (lttMgr.isShowOriginalAndTranslated()) {
			if (ZmStringUtils.isEmptyOrNull(lttMgr.getMeetingTranslationLanguage())) {
				clCaptionTxt.hideTranslationTxt();
			}
		} else if (!ZmStringUtils.isEmptyOrNull(lttMgr.getMeetingTranslationLanguage())) {
			clCaptionTxt.hideOriginalTxt();
		} else {
			clCaptionTxt.hideTranslationTxt();
		}

		String captionText = ccInfo.getText();

		if (MeetingUtils.isCaptionTranslationEnabled()) {
			// With translation enabled, type 1 shows a not-supported tip naming the source and
			// target languages. Target ids 400 and 401 put the text on the original line, and
			// targets from 0 to 399 put it on the translation line. Any other id, above 401 or
			// negative, changes no text.
			if (ccInfo.getType() == 1) {
				clCaptionTxt.setText(null, clCaptionTxt.getContext().getString(
						R.string.zm_translation_not_supported_tips_319814,
						lttMgr.getLanguageTextFromLangId((int)ccInfo.getSourceLanguageId()),
						lttMgr.getLanguageTextFromLangId((int)ccInfo.getTargetLanguageId())), ccInfo.isFinal());
			} else if (ccInfo.getTargetLanguageId() == 400L) {
				clCaptionTxt.setText(captionText, ccInfo.isFinal());
				if (!lttMgr.isShowOriginalAndTranslated() && ccInfo.needsDescription()) {
					clCaptionTxt.setContentDescription(captionText);
				}
			} else if (ccInfo.getTargetLanguageId() == 401L) {
				clCaptionTxt.setText(captionText, ccInfo.isFinal());
				if (!lttMgr.isShowOriginalAndTranslated() && ccInfo.needsDescription()) {
					clCaptionTxt.setContentDescription(captionText);
				}
			} else if (ccInfo.getTargetLanguageId() < 400L
					&& ccInfo.getTargetLanguageId() >= 0L) {
				// Here the content description is set only when both lines are shown, the reverse
				// of the other branches.
				clCaptionTxt.setText(null, captionText, ccInfo.isFinal());
				if (lttMgr.isShowOriginalAndTranslated() && ccInfo.needsDescription()) {
					clCaptionTxt.setContentDescription(captionText);
				}
			}
		} else {
			// Without translation, the text goes on the original line and the translation view is
			// hidden.
			clCaptionTxt.setText(captionText, ccInfo.isFinal());
			clCaptionTxt.hideTranslationView();

			if (!lttMgr.isShowOriginalAndTranslated() && ccInfo.needsDescription()) {
				clCaptionTxt.setContentDescription(captionText);
			}
		}
	}

	/**
	 * Each caption with text restarts the hide timer. The pending task is removed before posting,
	 * so only one hide is queued and the caption stays for CAPTION_SHOW_DURATION after the latest
	 * message.
	 */
	private void showCaptionMessage(ClosedCaptionInfo ccInfo) {
		updateCaptionText(ccInfo);
		ZMActivity activity = getConfActivity();
		if (activity == null) {
			return;
		}
		if (!ZmStringUtils.isEmptyOrNull(ccInfo.getText())
				&& !ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
			handler.removeCallbacks(hideCaptionTask);
			handler.postDelayed(hideCaptionTask, CommonConstants.CAPTION_SHOW_DURATION);
		}
	}

	/**
	 * Each non-null scene-changing signal re-applies both the caption state and the webinar panel
	 * state.
	 */
	private void observeSceneChanges(ZMActivity activity) {
		HashMap<ZmSceneLiveDataType, Observer> commandHandlers = new HashMap<>();
		commandHandlers.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean result) {
				if (result == null) {
					ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
					return;
				}
				refreshCaption();
				refreshWebinarPanel();
			}
		});

		liveDataHelper.addSceneLiveDataObservers(activity,
				activity, commandHandlers);
	}

	/**
	 * Removes the panel when the conference is not connected, when panels are blocked or hidden,
	 * or when the stored mode is 0; any other mode adds the panel and calls its onResume.
	 */
	private void refreshIdpVerifyPanel(ZMActivity activity) {
		ZMLog.i(getLogTag(), "refreshIdpVerifyPanel");
		if (!ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()
				|| MeetingUtils.isDynamicPanelBlocked()
				|| MeetingUtils.isDynamicPanelHidden()
				|| ConfDataHelper.getInstance().getIdpVerifyPanelMode() == 0) {
			panelFactory.removePanel(
					R.layout.zm_dynamic_idp_verify_panel);
		} else {
			panelFactory.addPanel(activity,
					R.layout.zm_dynamic_idp_verify_panel);
			BaseConfContainer component = panelFactory.getPanel(
					R.layout.zm_dynamic_idp_verify_panel);
			if (component != null) {
				component.onResume();
			}
		}
	}

	/**
	 * Returns whether the interpretation panel should be present. A user who is not an interpreter
	 * gets false and has the interpreter tip armed, so the tip shows once on the next call where
	 * the user is an interpreter, and is then disarmed.
	 */
	public boolean showInterpretationPanel() {
		InterpretationMgr mgr = ConfInstManager.getInstance().getDefaultConfInst()
				.getInterpretationObj();
		if (mgr == null) {
			return false;
		}
		if (!MeetingUtils.isInterpreter(mgr)) {
			mgr.setNeedShowInterpreterTip(true);
			return false;
		}

		ZMActivity activity = getConfActivity();
		if (activity == null) {
			return false;
		}

		if (mgr.isNeedShowInterpreterTip()) {
			mgr.setNeedShowInterpreterTip(false);
			InterpretationViewModel viewModel = (InterpretationViewModel) ConfViewModelManager.getInstance()
					.getViewModel(activity,
							InterpretationViewModel.class.getName());
			if (viewModel != null) {
				viewModel.showInterpreterTip();
			}
		}


		// An existing panel is resumed instead of being added again.
		BaseConfContainer container = panelFactory.getPanel(
				R.layout.zm_dynamic_conf_language_interpretation);
		if (container != null) {
			container.onResume();
			return true;
		}

		panelFactory.addPanel(activity,
				R.layout.zm_dynamic_conf_language_interpretation);
		container = panelFactory.getPanel(
				R.layout.zm_dynamic_conf_language_interpretation);

		// onResume runs only if the newly fetched panel is an InterpretationPanel, but true is
		// returned either way.
		if (container instanceof InterpretationPanel) {
			container.onResume();
		}
		return true;
	}

	@Override
	protected String getLogTag() {
		return "ZmDynamicControlContainers";
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// Drops every pending callback, including a queued hideCaptionTask, so none runs after
		// release.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public View createView(Context context, int contentLayoutId) {
		// createView and showPanel both go through panelFactory, so callers through
		// ContainerCallback work on the same panels as the refresh methods.
		return panelFactory.addPanel(context, contentLayoutId);
	}

	@Override
	public void onResume() {
	}

	public void resetPanels() {
		// Removes every panel the factory holds, without touching view model state or the caption
		// timer.
		panelFactory.removeAllPanels();
	}

	@Override
	public void showPanel(int contentLayoutId) {
		panelFactory.addPanel(getConfActivity(), contentLayoutId);
	}

	@Override
	public void onBind(ViewGroup vg) {
		super.onBind(vg);
		// Observers are registered only when an activity is available, so a bind without one
		// leaves the container unresponsive to conference events.
		final ZMActivity activity = getConfActivity();
		if (activity != null) {
			observeLegacyCommands(activity);
			observeLiveData(activity);
			observeConfUiCmds(activity);
			observeSceneChanges(activity);
			// The initial caption and webinar state is applied once the conference is ready, not
			// during the bind itself.
			ConfHelper.runWhenReady(activity, new Runnable() {
				@Override
				public void run() {
					refreshCaption();
					refreshWebinarPanel();
				}
			});
		}
	}
}

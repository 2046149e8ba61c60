/*
 * Shows a dismissible bar that leads to a legal notice for cloud documents. Each constructor ends
 * in initViews, which inflates the layout into this frame, sets the visibility from
 * shouldShowPanel, wires the close button and question text to onClick and fills the question
 * text. Closing records the closed flag in ConfModuleHolder and hides the bar; tapping the
 * question does the same and then opens the legal notice dialog when the context is a ZMActivity
 * and both resource ids are set.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.videobox.conference.module.ConfModuleHolder;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.proguard.DocShareValidator;
import us.zoom.videomeetings.R;

/**
 * 法律通知的提醒条
 */
public class ZmBaseLegalNoticeCloudDocumentPanel extends FrameLayout
        implements View.OnClickListener {

    private static final String TAG = "ZmBaseLegalNoticeCloudDocumentPanel";

    protected View closeButton;
    protected TextView questionView;

    public ZmBaseLegalNoticeCloudDocumentPanel(Context context) {
        this(context, null);
    }

    public ZmBaseLegalNoticeCloudDocumentPanel(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmBaseLegalNoticeCloudDocumentPanel(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 是否要显示
     */
    public static boolean shouldShowPanel() {
        // Visible while the notice is unconfirmed or the bar is not closed; it hides only when
        // both hold, e.g. confirmed but not closed still shows the bar.
        return !DocShareValidator.isLegalNoticeConfirmed()
                || !ConfModuleHolder.getInstance().isLegalNoticeClosed();
    }

    /**
     * 在本类构建的时候会主动调
     */
    protected void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.zm_layout_legal_notice_question_annotation, this);
        // In the layout editor only the inflated layout is shown; visibility, listeners and text
        // are left unset.
        if (isInEditMode()) {
            return;
        }

        if (shouldShowPanel()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        closeButton = rootView.findViewById(R.id.btnClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        questionView = rootView.findViewById(R.id.tvLegalNoticeQuestion);
        if (questionView != null) {
            questionView.setOnClickListener(this);
        }
        updateQuestionText();
    }

    /**
     * 关闭免责提醒条
     */
    public void dismissPanel() {
        // The closed flag is stored in ConfModuleHolder, so shouldShowPanel reports it for panels
        // built later as well.
        ConfModuleHolder.getInstance().setLegalNoticeClosed(true);
        setVisibility(View.GONE);
    }

    /**
     * 显示免责界面
     */
    public void showLegalNotice() {
        // The bar is closed first, so it hides even when no dialog follows.
        dismissPanel();
        Context context = getContext();
        if (context instanceof ZMActivity) {
            // Index 0 holds the title id and index 1 the message id; a 0 in either means no dialog
            // is shown, and 6 is passed to the dialog as given.
            int[] titleAndMag = DocShareValidator.getLegalNoticeResIds();
            int titleId = titleAndMag[0];
            int msgId = titleAndMag[1];
            if (titleId != 0 && msgId != 0) {
                ZMLegalNoticeAlertDialog.show(((ZMActivity) context).getSupportFragmentManager(),
                        6,
                        titleId,
                        msgId);
            }
        }
    }

    public void updateQuestionText() {
        if (this.questionView == null) {
            return;
        }
        int[] titleAndMag = DocShareValidator.getLegalNoticeResIds();
        int titleId = titleAndMag[0];
        // A title id of 0 leaves the text and description as inflated.
        if (titleId == 0) {
            return;
        }
        questionView.setText(titleId);
        // The accessibility description wraps the title text in the button description string, so
        // screen readers announce it as a button.
        questionView.setContentDescription(getResources()
                .getString(R.string.zm_accessibility_button_99142,
                        getResources().getString(titleId)));
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismissPanel();
        } else if (v == questionView) {
            showLegalNotice();
        }
    }
}

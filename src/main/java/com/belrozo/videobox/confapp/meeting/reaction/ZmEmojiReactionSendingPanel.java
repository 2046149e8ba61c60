/*
 * A LinearLayout panel that inflates a grid of one-shot emoji buttons, persistent feedback buttons
 * (yes, no, slower, faster, coffee, raise hand) and a "more" button, and forwards every tap to an
 * OnSelectListener. The single field selectedId records which persistent feedback is active.
 * onClick toggles it, updateCurrentStatus reloads it from the local user, and refreshBtnState
 * paints it onto the views. The zm_usage XML attribute picks USAGE_MORE or USAGE_TOOLBAR, and
 * refreshBtnVisibility uses that choice with meeting state to decide which button groups show.
 * Taps do nothing until setListener has been called.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.util.ConfLocalHelper;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ZmEmojiReactionSendingPanel extends LinearLayout implements View.OnClickListener {
    /**
     * Raise-hand icon size in dp; refreshSkintone converts it to pixels so the icon scales with
     * screen density.
     */
    private static final int RAISE_HAND_DRAWABLE_SIZE_DP = 20;

    /**
     * Values of the zm_usage attribute; USAGE_MORE is used when the view is built without
     * attributes or the attribute is absent.
     */
    public static final int USAGE_MORE = 0;
    public static final int USAGE_TOOLBAR = 1;

    private View emojis;
    private View feedBacks;
    private ImageView mBtnClap;
    private ImageView mBtnHeart;
    private ImageView mBtnJoy;
    private ImageView mBtnOpenMouth;
    private TextView mBtnRaiseHand;
    private ImageView mBtnTada;
    private ImageView mBtnThumbup;
    private ImageView mBtnMore;
    private View mMoreArea;
    private OnSelectListener mListener;
    private View yesBg;
    private View noBg;
    private View slowerBg;
    private View fasterBg;
    private View raiseHandBg;
    private View coffeeBg;
    /**
     * Holds one of R.id.btnYes, btnNo, btnSlower, btnFaster, btnCoffee or btnRaiseHand, or -1 for
     * none; the clickable views are the *Bg containers, and onClick maps each one to its btn id.
     */
    private int selectedId = -1;
    private int mUsage = USAGE_MORE;

    public ZmEmojiReactionSendingPanel(Context context) {
        super(context);
        init(context, null);
    }

    public ZmEmojiReactionSendingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZmEmojiReactionSendingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The single-argument constructor passes null attrs, so in that case mUsage keeps its
     * USAGE_MORE default.
     */
    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.zm_emoji_reaction_sending_panel, this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZmEmojiReactionSendingPanel);

            mUsage = a.getInt(R.styleable.ZmEmojiReactionSendingPanel_zm_usage, USAGE_MORE);

            // The TypedArray is recycled only after mUsage has been read, since values cannot be
            // read once it is recycled.
            a.recycle();
        }

        emojis = findViewById(R.id.emojis);
        mBtnHeart = (ImageView) findViewById(R.id.btnHeart);
        mBtnJoy = (ImageView) findViewById(R.id.btnJoy);
        mBtnOpenMouth = (ImageView) findViewById(R.id.btnOpenMouth);
        mBtnTada = (ImageView) findViewById(R.id.btnTada);
        mBtnClap = (ImageView) findViewById(R.id.btnClap);
        mBtnThumbup = (ImageView) findViewById(R.id.btnThumbup);
        mBtnMore = (ImageView) findViewById(R.id.btnMoreEmojis);
        mMoreArea = findViewById(R.id.moreArea);
        feedBacks = findViewById(R.id.feedbacks);
        mBtnRaiseHand = (TextView) findViewById(R.id.btnRaiseHand);
        yesBg = findViewById(R.id.yesBg);
        noBg = findViewById(R.id.noBg);
        slowerBg = findViewById(R.id.slowerBg);
        fasterBg = findViewById(R.id.fasterBg);
        raiseHandBg = findViewById(R.id.raiseHandBg);
        coffeeBg = findViewById(R.id.coffeeBg);

        // Every button uses this panel as its listener, so all taps go to onClick, which
        // dispatches on the view id.
        mBtnHeart.setOnClickListener(this);
        mBtnJoy.setOnClickListener(this);
        mBtnOpenMouth.setOnClickListener(this);
        mBtnTada.setOnClickListener(this);
        mBtnClap.setOnClickListener(this);
        mBtnThumbup.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        yesBg.setOnClickListener(this);
        noBg.setOnClickListener(this);
        slowerBg.setOnClickListener(this);
        fasterBg.setOnClickListener(this);
        raiseHandBg.setOnClickListener(this);
        coffeeBg.setOnClickListener(this);

        // Each content description fills the accessibility button format string with that button's
        // label; refreshBtnState later rewrites the raise-hand one to match raise or lower.
        if (getResources() != null) {
            yesBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_mm_lbl_yes_12050)));
            noBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_mm_lbl_no_12050)));
            slowerBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_reaction_label_slow_234726)));
            fasterBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_reaction_label_fast_234726)));
            raiseHandBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_btn_raise_hand)));
            coffeeBg.setContentDescription(getResources().getString(
                    R.string.zm_accessibility_button_99142,
                    getResources().getString(R.string.zm_reaction_label_coffee_283801)));
        }

        // Runs after mUsage has been read from attrs, which refreshBtnVisibility depends on;
        // updateCurrentStatus finishes by calling refreshBtnState, so the initial selection is
        // painted.
        refreshSkintone();
        refreshBtnVisibility();
        updateCurrentStatus();
    }

    @Override
    public void onClick(View view) {
        // With no listener the tap is dropped completely: selectedId is not changed, no event is
        // tracked and the buttons are not refreshed.
        if (mListener == null) {
            return;
        }
        // Arguments: reaction type, skin tone, whether it is a persistent feedback
        int eventID = -1;
        if (view.getId() == R.id.btnHeart) {
            eventID = 97;
            mListener.onSelectVideoEmojiReaction(3, 1, false);
        } else if (view.getId() == R.id.btnJoy) {
            eventID = 98;
            mListener.onSelectVideoEmojiReaction(4, 1, false);
        } else if (view.getId() == R.id.btnOpenMouth) {
            eventID = 99;
            mListener.onSelectVideoEmojiReaction(5, 1, false);
        } else if (view.getId() == R.id.btnTada) {
            eventID = 100;
            mListener.onSelectVideoEmojiReaction(6, 1, false);
        } else if (view.getId() == R.id.btnClap) {
            eventID = 92;
            // Clap and thumbs-up pass the current skin tone level, the same value refreshSkintone
            // uses to choose their icons; the other emoji buttons always pass 1.
            mListener.onSelectVideoEmojiReaction(1, ConfLocalHelper.getVideoEmojiFilterLevel(), false);
        } else if (view.getId() == R.id.btnThumbup) {
            eventID = 90;
            mListener.onSelectVideoEmojiReaction(2, ConfLocalHelper.getVideoEmojiFilterLevel(), false);
        } else if (view.getId() == R.id.btnMoreEmojis) {
            mListener.onMoreEmojiClick();
        } else if (view.getId() == R.id.yesBg) {
            // Persistent feedback buttons toggle. Tapping the selected one again sends type 0 and
            // clears selectedId. Otherwise the button's own type is sent, which is the code
            // updateCurrentStatus maps back to it (yes sends 2, and feedback 2 maps to btnYes).
            // Choosing another button replaces the previous selection because selectedId holds
            // only one id.
            if (selectedId == R.id.btnYes) {
                mListener.onSelectVideoEmojiReaction(0, 1, true);
                selectedId = -1;
            } else {
                mListener.onSelectVideoEmojiReaction(2, 1, true);
                eventID = 84;
                selectedId = R.id.btnYes;
            }
        } else if (view.getId() == R.id.noBg) {
            if (selectedId == R.id.btnNo) {
                mListener.onSelectVideoEmojiReaction(0, 1, true);
                selectedId = -1;
            } else {
                mListener.onSelectVideoEmojiReaction(3, 1, true);
                eventID = 85;
                selectedId = R.id.btnNo;
            }
        } else if (view.getId() == R.id.slowerBg) {
            if (selectedId == R.id.btnSlower) {
                mListener.onSelectVideoEmojiReaction(0, 1, true);
                selectedId = -1;
            } else {
                mListener.onSelectVideoEmojiReaction(5, 1, true);
                eventID = 86;
                selectedId = R.id.btnSlower;
            }
        } else if (view.getId() == R.id.fasterBg) {
            if (selectedId == R.id.btnFaster) {
                mListener.onSelectVideoEmojiReaction(0, 1, true);
                selectedId = -1;
            } else {
                mListener.onSelectVideoEmojiReaction(4, 1, true);
                eventID = 87;
                selectedId = R.id.btnFaster;
            }
        } else if (view.getId() == R.id.coffeeBg) {
            if (selectedId == R.id.btnCoffee) {
                mListener.onSelectVideoEmojiReaction(0, 1, true);
                selectedId = -1;
            } else {
                mListener.onSelectVideoEmojiReaction(9, 1, true);
                eventID = 93;
                selectedId = R.id.btnCoffee;
            }
        } else if (view.getId() == R.id.raiseHandBg) {
            // Raise hand changes selectedId only when the listener returns true, so a refused
            // request leaves the button as it was; with SimpleOnSelectListener, which returns
            // false, it never toggles.
            if (selectedId == R.id.btnRaiseHand) {
                if (mListener.onRaiseHand(false)) {
                    selectedId = -1;
                }
            } else {
                if (mListener.onRaiseHand(true)) {
                    selectedId = R.id.btnRaiseHand;
                }
            }
        }
        if (eventID != -1) {
            ZoomLogEventTracking.eventTrackTapReactions(eventID);
        }
        // Called after each tap handled with a listener, so the selected background and the
        // raise/lower label follow the new selectedId.
        refreshBtnState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; only changes to
        // this panel itself are acted on.
        if (this != changedView) {
            return;
        }
        // In toolbar usage with a screen reader on, accessibility focus moves to the clap button
        // each time the panel becomes visible.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())
                && mUsage == USAGE_TOOLBAR
                && visibility == VISIBLE
                && mBtnClap != null) {
            ZmAccessibilityUtils.sendAccessibilityFocusEvent(mBtnClap);
        }
    }

    /**
     * Marks each feedback view selected exactly when its id equals selectedId, so at most one is
     * selected, then sets the raise-hand label and its spoken description to "lower hand" while
     * raise hand is selected and to "raise hand" otherwise.
     */
    public void refreshBtnState() {
        if (yesBg != null) {
            yesBg.setSelected(selectedId == R.id.btnYes);
        }
        if (noBg != null) {
            noBg.setSelected(selectedId == R.id.btnNo);
        }
        if (slowerBg != null) {
            slowerBg.setSelected(selectedId == R.id.btnSlower);
        }
        if (fasterBg != null) {
            fasterBg.setSelected(selectedId == R.id.btnFaster);
        }

        if (coffeeBg != null) {
            coffeeBg.setSelected(selectedId == R.id.btnCoffee);
        }
        if (raiseHandBg != null) {
            raiseHandBg.setSelected(selectedId == R.id.btnRaiseHand);
        }
        if (mBtnRaiseHand != null && (getResources() != null)) {
            if (selectedId == R.id.btnRaiseHand) {
                mBtnRaiseHand.setText(R.string.zm_btn_lower_hand);
                raiseHandBg.setContentDescription(getResources().getString(
                        R.string.zm_accessibility_button_99142,
                        getResources().getString(R.string.zm_btn_lower_hand)));
            } else {
                mBtnRaiseHand.setText(R.string.zm_btn_raise_hand);
                raiseHandBg.setContentDescription(getResources().getString(
                        R.string.zm_accessibility_button_99142,
                        getResources().getString(R.string.zm_btn_raise_hand)));
            }
        }
    }

    /**
     * Returns without changing anything if any of the four groups is missing. Any mUsage value
     * other than the two constants also leaves visibility unchanged.
     */
    public void refreshBtnVisibility() {
        if (emojis == null || feedBacks == null || this.raiseHandBg == null
                || mMoreArea == null) {
            return;
        }
        if (mUsage == USAGE_MORE) {
            // Outside bullet emoji mode, the emoji and feedback groups follow the video emoji
            // controller's flags, raise hand is always shown, and the more area changes only when
            // a default conference context exists.
            if (!MeetingUtils.isBulletEmojiMode()) {
                emojis.setVisibility(ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().isNormalVideoEmojiReactionEnabled() ? VISIBLE : GONE);
                feedBacks.setVisibility(ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().isNVFVideoEmojiReactionEnabled() ? VISIBLE : GONE);
                this.raiseHandBg.setVisibility(VISIBLE);
                IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
                if (defaultConfContext != null) {
                    mMoreArea.setVisibility(defaultConfContext.isUseAllEmojis() ? VISIBLE : GONE);
                }
                return;
            }

            // In bullet emoji mode, emojis show only outside view-only meetings and only while
            // bullet emojis are currently allowed; feedback and the more area are hidden. Raise
            // hand in a view-only meeting needs both the view-only raise-hand permission and
            // bullet emojis allowed; in other meetings it is hidden while the user is in GR.
            emojis.setVisibility(!ConfInstManager.getInstance().getConfStatusObj().isViewOnlyMeeting()
                            && ZmEmojiReactionMgr.getInstance().getBulletEmojiCtrl().isBulletEmojiAllowdNow()
                    ? VISIBLE : GONE);
            feedBacks.setVisibility(GONE);
            this.raiseHandBg.setVisibility(ConfInstManager.getInstance().getConfStatusObj().isViewOnlyMeeting()
                    ? (MeetingUtils.isRaiseHandAllowedInViewOnlyMeeting()
                            && ZmEmojiReactionMgr.getInstance().getBulletEmojiCtrl().isBulletEmojiAllowdNow()
                        ? VISIBLE
                        : GONE
                    )
                    : (!GRMgr.getInstance().isInGR() ? VISIBLE: GONE));
            mMoreArea.setVisibility(GONE);
        } else if (mUsage == USAGE_TOOLBAR) {
            // Toolbar usage shows only the emoji row.
            emojis.setVisibility(VISIBLE);
            feedBacks.setVisibility(GONE);
            this.raiseHandBg.setVisibility(GONE);
            mMoreArea.setVisibility(GONE);
        }
    }

    /**
     * Reads the skin tone level once and applies it to the clap, thumbs-up and raise-hand icons.
     */
    public void refreshSkintone() {
        int skinToneLevel = ConfLocalHelper.getVideoEmojiFilterLevel();

        if (mBtnClap != null) {
            Drawable drawable = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getNormalVideoReactionDrawable(1, skinToneLevel);
            mBtnClap.setImageDrawable(drawable);
        }
        if (mBtnThumbup != null) {
            Drawable drawable = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getNormalVideoReactionDrawable(2, skinToneLevel);
            mBtnThumbup.setImageDrawable(drawable);
        }
        if (mBtnRaiseHand != null) {
            Drawable drawable = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skinToneLevel);
            // A null drawable leaves the previous raise-hand icon in place.
            if (drawable != null) {
                int dp = ZmUIUtils.dip2px(getContext(), RAISE_HAND_DRAWABLE_SIZE_DP);
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first; at a density of 2.0, 20 dp gives a square of about 40 px.
                drawable.setBounds(0, 0, dp, dp);
                mBtnRaiseHand.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    public void setListener(OnSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * If the local user is unavailable, selectedId keeps its previous value, but the buttons are
     * still repainted.
     */
    public void updateCurrentStatus() {
        CmmUser myself = ConfInstManager.getInstance().getUserList().getMyself();
        if (myself != null) {
            int feedback = myself.getFeedback();
            // Map the user's current feedback to the matching button
            switch (feedback) {
                case 9:
                    selectedId = R.id.btnCoffee;
                    break;
                case 2:
                    selectedId = R.id.btnYes;
                    break;
                case 3:
                    selectedId = R.id.btnNo;
                    break;
                case 5:
                    selectedId = R.id.btnSlower;
                    break;
                case 4:
                    selectedId = R.id.btnFaster;
                    break;
                case 1:
                    selectedId = R.id.btnRaiseHand;
                    break;
                default:
                    selectedId = -1;
                    break;
            }
            // A raised hand overrides any other feedback; for example feedback 2 with a raised
            // hand selects btnRaiseHand, not btnYes. In view-only meetings the hand state comes
            // from MeetingUtils instead of the user object.
            boolean isRaiseHand = ConfInstManager.getInstance().getConfStatusObj().isViewOnlyMeeting()
                    ? MeetingUtils.isHandRaisedInViewOnlyMeeting() : myself.getRaiseHandState();
            if (isRaiseHand) {
                selectedId = R.id.btnRaiseHand;
            }
        }
        refreshBtnState();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need; its onRaiseHand
     * returns false, which keeps the panel from ever selecting raise hand.
     */
    public static class SimpleOnSelectListener implements OnSelectListener {

        @Override
        public void onSelectVideoEmojiReaction(int type, int skintone, boolean isOnceEmoji) {}

        @Override
        public void onSelectVideoEmojiReaction(String emojiTag) {}

        @Override
        public void onMoreEmojiClick() {}

        @Override
        public boolean onRaiseHand(boolean bRaise) {
            return false;
        }
    }

    /**
     * Callbacks fired by onClick. The third argument of the int overload is false for the six
     * emoji buttons and true for the feedback buttons; the String overload is never called by this
     * panel.
     */
    public interface OnSelectListener {

        void onSelectVideoEmojiReaction(int type, int skintone, boolean isOnceEmoji);

        void onSelectVideoEmojiReaction(String emojiTag);

        void onMoreEmojiClick();

        /**
         * The returned boolean decides whether the panel updates its raise-hand selection.
         */
        boolean onRaiseHand(boolean bRaise);
    }
}

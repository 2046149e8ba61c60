/*
 * A vertically scrolling toolbar that lets the user pick whiteboard tools, colors, pen widths,
 * pages and undo/redo, and keeps its buttons in step with the annotation state. Clicks arrive in
 * onClick, which either selects a tool directly through onToolSelected or opens one of the popups;
 * a popup's choices and its reopened defaults go through the ZmAnnotationMgr UI controller. In the
 * other direction, onAttachedToWindow subscribes to view-model live data, so tool, color, pen
 * width, undo/redo, page list and user changes update icons, selection, enabled state and
 * visibility. Those observers are released in onDetachedFromWindow. Popups are built lazily on
 * first use and then reused.
 */
package com.belrozo.annotate.whiteboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoNewPageInfo;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;
import com.belrozo.annotate.popup.pages.IBasePages;
import com.belrozo.annotate.popup.pages.PagesDialog;
import com.belrozo.annotate.popup.pages.PagesPopup;
import com.belrozo.annotate.popup.pages.PagesView;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;
import com.belrozo.annotate.popup.toolbarpopup.DrawPopup;
import com.belrozo.annotate.popup.toolbarpopup.LinePopup;
import com.belrozo.annotate.popup.toolbarpopup.SelectorPopup;
import com.belrozo.annotate.popup.toolbarpopup.ShapePopup;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataType;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZmBaseApplication;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.core.lifecycle.SettableLiveData;
import us.zoom.videomeetings.R;

/**
 * A single OnClickListener serves every button, and onClick dispatches by view id.
 */
public class ZmCloudWhiteBoardToolbar extends ScrollView implements View.OnClickListener {
    private static final String TAG = "ZmCloudWhiteBoardToolbar";
    /**
     * Used as the starting color icon and as the fallback in showColorMenu when the view model
     * holds no color yet.
     */
    public static final int DEFAULT_COLOR = 0xFF252A30;
    /**
     * These defaults apply when a popup reports -1, meaning it has no earlier choice to restore.
     */
    private static final int DEFAULT_PEN_THICKNESS = 1;
    private static final int DEFAULT_PEN_MODE = DrawPopup.PEN;
    private static final int DEFAULT_SHAPE = ShapePopup.RECTANGLE;
    private static final int DEFAULT_LINE_MODE = LinePopup.LINE;

    private ImageButton mReDoButton;
    private ImageButton mSelectBtn;
    private ImageButton mDrawBtn;
    private ImageButton mShapeBtn;
    private ImageButton mTextBtn;
    private ImageButton mNoteBtn;
    private ImageButton mInsertImgBtn;
    private ImageButton mEraserBtn;
    private ImageButton mColorBtn;
    private ImageButton mLineBtn;
    private ImageButton mUnDoBtn;
    private View mColorDisableView;
    /**
     * Each popup stays null until its menu is first opened and is reused afterwards. Its listener
     * is set again on every open.
     */
    @Nullable
    private SelectorPopup mSelectorPopWindow = null;
    @Nullable
    private DrawPopup mDrawPopWindow = null;
    @Nullable
    private ShapePopup mShapePopWindow = null;
    @Nullable
    private LinePopup mLinePopWindow = null;
    @Nullable
    private ColorPopup mColorsPopWindow = null;

    private ImageButton mPagesBtn;
    /**
     * Only cached on tablets. On phones the pages dialog is looked up by fragment tag each time
     * instead.
     */
    private IBasePages mBasePages = null;

    private LinearLayout mLlBtns;
    private View mColorsGroup;
    protected ZmAnnoViewModel mViewModel;
    /**
     * Holds the observers added in reigisterViewModel so that onDetachedFromWindow can release
     * them.
     */
    private final ZmAnnoLiveDataMgr mLiveDataImpl = new ZmAnnoLiveDataMgr();
    /**
     * The last screen height seen. onConfigurationChanged compares against it to decide whether
     * the layout needs refreshing.
     */
    private int mDisplayHeight = 0;

    public ZmCloudWhiteBoardToolbar(Context context) {
        this(context, null);
    }

    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so initView runs exactly once whichever constructor the
     * inflater or caller uses.
     */
    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Never returns null. On tablets it returns the cached PagesPopup. On phones it returns the
     * PagesDialog already registered under PagesDialog.TAG_NAME, so a dialog that is already
     * showing is reused, or else a fresh dialog that is not stored in any field.
     */
    private IBasePages getOrCreateBasePages(@NonNull Context context) {
        IBasePages pages;
        if (AnnoUtil.isTablet(context)) {
            if (this.mBasePages == null) {
                this.mBasePages = new PagesPopup(context);
            }
            pages = this.mBasePages;
        } else {
            Fragment fragment;

            FragmentActivity fragmentActivity = ZmUIUtils.getActivityFromView(this);
            // A missing fragment fails the instanceof test, so a null lookup falls through to
            // creating a new dialog.
            if (fragmentActivity != null 
                    && (fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(PagesDialog.TAG_NAME)) instanceof PagesDialog) {
                pages = (PagesDialog) fragment;
            } else {
                pages = null;
            }
            if (pages == null) {
                pages = new PagesDialog();
            }
        }
        return pages;
    }

    /**
     * Dismisses every popup the manager tracks, not just this toolbar's. Does nothing when no
     * manager instance exists.
     */
    private void hideAllMenuBar() {
        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr != null) {
            zmAnnotationMgr.dismissAndRemoveAllPopup();
        }
    }

    /**
     * Narrower than hideAllMenuBar: only the toolbar popups are dismissed. Used when the screen
     * height changes.
     */
    private void hideAllToolbarPopup() {
        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr != null) {
            zmAnnotationMgr.dismissAndRemoveToolbarPopup();
        }
    }

    /**
     * The layout must be inflated before any findViewById call. Each lookup tolerates an id
     * missing from the layout by skipping the listener. The final steps set the initial state:
     * draw selected, undo and redo disabled, default color icon, then privilege-based visibility
     * once every field is assigned.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        inflate(context, R.layout.zm_whiteboard_toolbar, this);

        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mDisplayHeight = ZmUIUtils.getMetricHeight(context);

        initViewModel();

        mLlBtns = findViewById(R.id.llBtns);

        mSelectBtn = findViewById(R.id.selectBtn);
        if (null != mSelectBtn) {
            mSelectBtn.setOnClickListener(this);
        }
        mDrawBtn = findViewById(R.id.freenhandBtn);
        if (null != mDrawBtn) {
            mDrawBtn.setOnClickListener(this);
        }
        mShapeBtn = findViewById(R.id.shapeBtn);
        if (null != mShapeBtn) {
            mShapeBtn.setOnClickListener(this);
        }
        mLineBtn = findViewById(R.id.lineBtn);
        if (null != mLineBtn) {
            mLineBtn.setOnClickListener(this);
        }
        mTextBtn = findViewById(R.id.textBtn);
        if (null != mTextBtn) {
            mTextBtn.setOnClickListener(this);
        }
        mNoteBtn = findViewById(R.id.stickyNoteBtn);
        if (null != mNoteBtn) {
            mNoteBtn.setOnClickListener(this);
        }
        mInsertImgBtn = findViewById(R.id.insertImageBtn);
        if (null != mInsertImgBtn) {
            // The insert-image button is hidden, and its click branch in onClick does nothing.
            mInsertImgBtn.setVisibility(View.GONE);
            mInsertImgBtn.setOnClickListener(this);
        }
        mEraserBtn = findViewById(R.id.eraserBtn);
        if (null != mEraserBtn) {
            mEraserBtn.setOnClickListener(this);
        }
        mColorBtn = findViewById(R.id.colorsBtn);
        if (null != mColorBtn) {
            mColorBtn.setOnClickListener(this);
        }
        mColorDisableView = findViewById(R.id.colorDisableBtn);

        mUnDoBtn = findViewById(R.id.undoBtn);
        if (null != mUnDoBtn) {
            mUnDoBtn.setOnClickListener(this);
        }
        mReDoButton = findViewById(R.id.redoBtn);
        if (null != mReDoButton) {
            mReDoButton.setOnClickListener(this);
        }
        mPagesBtn = findViewById(R.id.pagesBtn);
        if (null != mPagesBtn) {
            mPagesBtn.setOnClickListener(this);
        }

        mColorsGroup = findViewById(R.id.colorsGroup);
        mLlBtns = findViewById(R.id.llBtns);

        // Draw is the starting tool shown. Later tool updates replace this through resetTools and
        // updateCurrentToolUI.
        if (null != mDrawBtn) {
            mDrawBtn.setSelected(true);
        }
        updateRedoAndDoBtnStateUI(false, false);
        updateColorUI(DEFAULT_COLOR);

        refreshPrivilegeUI();
    }

    /**
     * The view model is only taken when the host activity is a ZMActivity. Otherwise mViewModel
     * stays null and reigisterViewModel adds no observers.
     */
    private void initViewModel() {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);

        if (activity instanceof ZMActivity) {
            this.mViewModel = ZmAnnoLiveDataMgr.getAnnoViewModel(activity);
        }
    }

    /**
     * The color int is forwarded as is. The color popup reports the chosen color as its viewId.
     */
    private void onColorSelected(int color) {
        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr == null) {
            return;
        }
        zmAnnotationMgr.getAnnoUIControllerMgr().setColor(color);
    }

    private void onCurrentUserUpdate() {
        refreshPrivilegeUI();
    }

    /**
     * The popup item id is passed straight through as the pen width, with no mapping.
     */
    private void onScribbleThicknessClicked(int itemId) {
        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr == null) {
            return;
        }
        zmAnnotationMgr.getAnnoUIControllerMgr().setPenWidth(itemId);
    }

    private void onShowHideToolMenu(boolean bVisible) {
        setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pending text and note edits are finished first, so the old tool's edit is committed before
     * the tool changes. Moving mode is then set true only for the NONE ordinal. For example, the
     * eraser ordinal clears it. This happens even when the manager is absent and the tool itself
     * cannot be set.
     */
    private void onToolSelected(int toolType) {
        toFinishEdit(true, true);

        AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
        if (annoDataMgr != null) {
            annoDataMgr.setMovingMode(toolType == AnnoToolType.ANNO_TOOL_TYPE_NONE.ordinal());
        }
        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr == null) {
            return;
        }
        zmAnnotationMgr.getAnnoUIControllerMgr().setAnnoTool(toolType);
    }

    private void onUpdateColor(int annoColor) {
        updateColorUI(annoColor);
    }

    private void onUpdateCurrentTool(AnnoToolType type) {
        updateCurrentToolUI(type);
    }

    /**
     * Registered as an observer target but currently produces no UI change.
     */
    private void onUpdateCurrentToolWidth(int width) {

    }

    /**
     * The observer has already rejected null lists. A list of size n becomes updatePagesButton(n).
     */
    private void onUpdatePageList(ArrayList<AnnoNewPageInfo> data) {
        ZMLog.i(TAG, "updatePageList data.size=" + data.size());
        updatePagesButton(data.size());
    }

    private void onUpdatePenWidth(int penWidth) {
        updatePenWidthUI(penWidth);
    }

    private void onUpdateUndoRedoStatus(boolean hasUndoData, boolean hasRedoData) {
        updateRedoAndDoBtnStateUI(hasUndoData, hasRedoData);
    }

    /**
     * One flag from AnnoUtil.canModifyContent drives everything here. When it is false, the
     * editing buttons, color group, undo, redo and both dividers are set to GONE. The pages and
     * insert-image buttons are not in the list, so this method leaves them alone. The background,
     * the vertical bias inside a ConstraintLayout parent and the vertical padding also switch
     * between the editable and view-only looks.
     */
    private void refreshPrivilegeUI() {
        List<View> views = new ArrayList<>();
        views.add(mSelectBtn);
        views.add(mDrawBtn);
        views.add(mShapeBtn);
        views.add(mLineBtn);
        views.add(mTextBtn);
        views.add(mNoteBtn);
        views.add(mEraserBtn);
        views.add(mColorsGroup);
        views.add(mUnDoBtn);
        views.add(mReDoButton);

        View divider = findViewById(R.id.divider);
        View divider2 = findViewById(R.id.divider2);

        views.add(divider);
        views.add(divider2);

        boolean canModifyContent = AnnoUtil.canModifyContent();

        for (View view : views) {
            // Views missing from the layout are skipped rather than failing the whole refresh.
            if (view != null) {
                view.setVisibility(canModifyContent ? View.VISIBLE : View.GONE);
            }
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        setBackgroundResource(canModifyContent ? R.drawable.zm_whiteboard_toolbar_bg :R.drawable.zm_whiteboard_toolbar_viewonly_bg);

        ViewParent viewParent = getParent();
        if (viewParent instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout)viewParent;
            // Cloning the parent's current constraints and applying them back changes only this
            // view's vertical bias: 0.5 when editable, 0.7 when view-only.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.setVerticalBias(getId(), canModifyContent ? 0.5F :0.7F);
            constraintSet.applyTo(constraintLayout);
        }

        // View-only mode uses zero vertical padding. Editable mode uses the
        // zm_padding_smaller_size dimension on top and bottom.
        int paddingSize = 0;
        if (canModifyContent) {
            paddingSize = context.getResources().getDimensionPixelSize(R.dimen.zm_padding_smaller_size);
        }
        setPadding(0, paddingSize, 0, paddingSize);

    }



    /**
     * Needs both a reachable activity and the view model, otherwise nothing is registered. The map
     * ties each live data type to an observer that hands the value to the matching on* method.
     * Typed observers drop null values. The Void observers react to any emission, because their
     * value carries no data.
     */
    private void reigisterViewModel() {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
        if (activity != null && mViewModel != null) {
            HashMap<ZmAnnoLiveDataType, Observer> liveDatas = new HashMap<>();

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewShowHideToolMenu, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean changed) {
                    if (changed != null) {
                        onShowHideToolMenu(changed);
                    }
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdatePageList, new Observer<ArrayList<AnnoNewPageInfo>>() {
                @Override
                public void onChanged(ArrayList<AnnoNewPageInfo> data) {
                    if (data == null) {
                        return;
                    }
                    onUpdatePageList(data);
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdateCurrentTool, new Observer<AnnoToolType>() {
                @Override
                public void onChanged(AnnoToolType type) {
                    if (type == null) {
                        return;
                    }

                    onUpdateCurrentTool(type);
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdatePenWidth, new Observer<Integer>() {
                @Override
                public void onChanged(Integer penWidth) {
                    if (penWidth == null) {
                        return;
                    }
                    onUpdatePenWidth(penWidth);
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdateCurrentToolWidth, new Observer<Integer>() {
                @Override
                public void onChanged(Integer width) {
                    if (width == null) {
                        return;
                    }
                    onUpdateCurrentToolWidth(width);
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdateColor, new Observer<Integer>() {
                @Override
                public void onChanged(Integer annoColor) {
                    if (annoColor == null) {
                        return;
                    }
                    onUpdateColor(annoColor);
                }
            });

            // The pair is read as first = undo available, second = redo available. This matches
            // the argument order of onUpdateUndoRedoStatus.
            liveDatas.put(ZmAnnoLiveDataType.AnnoNewUpdateUndoRedoStatus, new Observer<Pair<Boolean, Boolean>>() {
                @Override
                public void onChanged(Pair<Boolean, Boolean> undoRedoStatus) {
                    if (undoRedoStatus == null) {
                        return;
                    }
                    onUpdateUndoRedoStatus(undoRedoStatus.first, undoRedoStatus.second);
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewHideAllMenuBar, new Observer<Void>() {
                @Override
                public void onChanged(Void aVoid) {
                    hideAllMenuBar();
                }
            });

            liveDatas.put(ZmAnnoLiveDataType.AnnoNewCurrentUserUpdate, new Observer<Void>() {
                @Override
                public void onChanged(Void aVoid) {
                    onCurrentUserUpdate();
                }
            });

            // The activity is passed both as the context and as the lifecycle owner of these
            // observers.
            mLiveDataImpl.addObservers(activity, activity, mViewModel, true, liveDatas);
        }
    }

    /**
     * Clears the selected state of the seven tool buttons only. Color, undo, redo and pages keep
     * their state. Callers that need a visible selection set one button selected afterwards.
     */
    private void resetTools() {
        if (null != mSelectBtn) {
            mSelectBtn.setSelected(false);
        }
        if (null != mDrawBtn) {
            mDrawBtn.setSelected(false);
        }
        if (null != mShapeBtn) {
            mShapeBtn.setSelected(false);
        }
        if (null != mLineBtn) {
            mLineBtn.setSelected(false);
        }
        if (null != mTextBtn) {
            mTextBtn.setSelected(false);
        }
        if (null != mNoteBtn) {
            mNoteBtn.setSelected(false);
        }
        if (null != mEraserBtn) {
            mEraserBtn.setSelected(false);
        }
    }

    /**
     * Only SelectorPopup.SELECTOR maps to the picker tool; any other value maps to NONE, which
     * onToolSelected treats as moving mode. For example, Integer.MAX_VALUE, which the selector
     * code uses for moving, ends up as NONE.
     */
    private void setSelectorOrMovingTool(int selectorType) {
        onToolSelected((selectorType == SelectorPopup.SELECTOR ?
                AnnoToolType.ANNO_TOOL_TYPE_PICKER
                :AnnoToolType.ANNO_TOOL_TYPE_NONE).ordinal());

    }

    /**
     * After the popup is shown, the current color is applied again: the view-model value if it has
     * one, else DEFAULT_COLOR. Opening the menu therefore re-sends the active color to the
     * controller even before the user picks anything.
     */
    private void showColorMenu(Context context, @NonNull View anchorView) {
        if (mColorsPopWindow == null) {
            mColorsPopWindow = new ColorPopup(context);
        }
        mColorsPopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {

            @Override
            public void onPopupFuncSelect(int viewId, int resIcon) {
                onColorSelected(viewId);
                if (mColorsPopWindow != null) {
                    mColorsPopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mColorsPopWindow, anchorView);

        int color = ZmCloudWhiteBoardToolbar.DEFAULT_COLOR;
            ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
            if (viewModel != null) {
                LiveData<Integer> annoNewUpdateColor = viewModel.getAnnoNewUpdateColor();
                if (annoNewUpdateColor != null) {
                    if (annoNewUpdateColor.getValue() != null) {
                        color = annoNewUpdateColor.getValue().intValue();
                    }
                }
            }
        onColorSelected(color);
    }

    /**
     * The pen-type choice both selects the tool and closes the popup. A thickness change keeps the
     * popup open, clears button selection and sets the width.
     */
    private void showDrawMenu(Context context, @NonNull View anchorView) {
        if (mDrawPopWindow == null) {
            mDrawPopWindow = new DrawPopup(context);
        }

        mDrawPopWindow.setListener(new DrawPopup.OnDrawPopupListener() {

            @Override
            public void onDrawPenChange(int itemId) {
                onToolSelected(itemId);
                if (mDrawPopWindow != null) {
                    mDrawPopWindow.dismiss();
                }
            }

            @Override
            public void onDrawThinnessChange(int thinnessId) {
                resetTools();
                onScribbleThicknessClicked(thinnessId);
            }
        });

        PopupShowUtils.showRightPopup(mDrawPopWindow, anchorView);

        // Opening the menu makes a pen tool active immediately. It restores the popup's last pen
        // mode and thickness, and -1 falls back to DEFAULT_PEN_MODE and DEFAULT_PEN_THICKNESS.
        int penMode = mDrawPopWindow.getLastPenMode();
        onToolSelected(penMode != -1 ? penMode : DEFAULT_PEN_MODE);
        int penWidth = mDrawPopWindow.getLastPenThickness();
        onScribbleThicknessClicked(penWidth != -1 ? penWidth : DEFAULT_PEN_THICKNESS);
    }

    /**
     * Works like the draw menu. A pick selects the line tool and closes the popup, and opening the
     * menu activates the popup's current line type or DEFAULT_LINE_MODE when it reports -1.
     */
    private void showLineMenu(Context context, @NonNull View anchorView) {
        if (mLinePopWindow == null) {
            mLinePopWindow = new LinePopup(context);
        }
        mLinePopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int viewId, int resIcon) {
                onToolSelected(viewId);
                if (mLinePopWindow != null) {
                    mLinePopWindow.dismiss();
                }
            }
        });
        PopupShowUtils.showRightPopup(mLinePopWindow, anchorView);
        int toolType = mLinePopWindow.getSelectedValue();
        onToolSelected(toolType != -1 ? toolType : DEFAULT_LINE_MODE);
    }

    /**
     * The overlay view works in reverse. Showing the color button hides the disable overlay, and
     * hiding it makes the overlay visible.
     */
    private void showOrHideColorBtn(boolean bshow) {
        if (null != mColorDisableView) {
            mColorDisableView.setVisibility(bshow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Nothing is shown when no manager instance exists. On tablets the popup is anchored to the
     * button, shown again after its data changes and dismissed once an item is clicked. On phones
     * the dialog is shown through the host activity's support fragment manager.
     */
    private void showPagesMenu(Context context, @NonNull View anchorView) {
        IBasePages basePages = getOrCreateBasePages(context);

        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr == null) {
            return;
        }
        zmAnnotationMgr.getCloudWhiteboardPageMgr();

        if (basePages instanceof PagesPopup) {

            PagesPopup pagesPopup = (PagesPopup) basePages;
            pagesPopup.setListener(new PagesView.PagesListener() {

                @Override
                public void afterDataChange() {
                    PopupShowUtils.showRightPopup(pagesPopup, anchorView);
                }

                @Override
                public void afterClickItem() {
                    pagesPopup.dismiss();
                }
            });

            PopupShowUtils.showRightPopup(pagesPopup, anchorView);
        } else if (basePages instanceof PagesDialog) {
            PagesDialog dialog = (PagesDialog) basePages;

            FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
            if (activity != null) {
                dialog.show(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * When the popup opens, the current mode is mirrored into it and applied again as the tool:
     * Integer.MAX_VALUE when moving mode is on, SELECTOR otherwise. Without a data manager the
     * popup is shown with no preselection and no tool change.
     */
    private void showSelectorMenu(Context context, @NonNull View anchorView) {
        if (mSelectorPopWindow == null) {
            mSelectorPopWindow = new SelectorPopup(context);
        }

        mSelectorPopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int viewId, int resIcon) {
                setSelectorOrMovingTool(viewId);
                if (mSelectorPopWindow != null) {
                    mSelectorPopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mSelectorPopWindow, anchorView);

        AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
        if (annoDataMgr != null) {
            int selectorType = annoDataMgr.isMovingMode() ? Integer.MAX_VALUE : SelectorPopup.SELECTOR;
            setSelectorOrMovingTool(selectorType);
            mSelectorPopWindow.setSelectedValue(selectorType);
        }
    }

    /**
     * A pick equal to the NONE ordinal selects no tool, but the popup is still dismissed. On open,
     * the popup's current shape, or DEFAULT_SHAPE when it reports -1, becomes the active tool.
     */
    private void showShapeMenu(Context context, @NonNull View anchorView) {
        if (mShapePopWindow == null) {
            mShapePopWindow = new ShapePopup(context);
        }

        mShapePopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int viewId, int resIcon) {
                if (viewId != AnnoToolType.ANNO_TOOL_TYPE_NONE.ordinal()) {
                    onToolSelected(viewId);
                }
                if (mShapePopWindow != null) {
                    mShapePopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mShapePopWindow, anchorView);

        int toolType = mShapePopWindow.getSelectedValue();
        onToolSelected(toolType != -1 ? toolType : DEFAULT_SHAPE);
    }

    /**
     * The pair is posted to the view model's finish-edit live data as (text, shape text). Every
     * caller in this class passes true for both. Nothing happens when the view model or its live
     * data is null.
     */
    private void toFinishEdit(boolean annoText, boolean annoShapeText) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            SettableLiveData<Pair<Boolean, Boolean>> liveData = viewModel.getAnnoNewFinishTextNoteEdit();
            if (liveData != null) {
                liveData.setValue(new Pair<>(annoText, annoShapeText));
            }
        }
    }

    private void updateColorUI(int annoColor) {
        // Alpha is dropped before the lookup, so colors that differ only in alpha share one icon.
        // For example, 0x80FF0000 becomes 0xFFFF0000.
        int noAplhaColor = Color.rgb(Color.red(annoColor), Color.green(annoColor), Color.blue(annoColor));

        ZMLog.i(TAG, "updateColorUI annoColor=%s noAplhaColor=%s", annoColor, noAplhaColor);

        if (null != mColorsPopWindow && mColorsPopWindow.isShowing()) {
            mColorsPopWindow.setSelectedValue(noAplhaColor);
        }

        // A lookup result of -1 means no toolbar icon matches this color, and the button keeps its
        // current image.
        int resId = ColorPopup.getToolbarResIdByColor(noAplhaColor);
        if (resId != -1) {
            if (mColorBtn != null) {
                mColorBtn.setImageResource(resId);
            }
        }
    }

    /**
     * All tool buttons are deselected first, then the one for the given type is selected and its
     * icon and accessibility text updated. An open matching popup is synced as well. The color
     * button is enabled only for pen, highlighter, shape and line tools. The picker and NONE cases
     * return early, and only the cases that break reach updateSelectorIcon.
     */
    private void updateCurrentToolUI(AnnoToolType type) {
        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            // Without an application context no string resources can be read, so the update is
            // abandoned after reporting the null.
            ZmExceptionDumpUtils.throwNullPointException("updateCurrentToolUI");
            return;
        }

        Resources resources = context.getResources();

        resetTools();

        switch (type) {
            case ANNO_TOOL_TYPE_PICKER:
                if (null != mSelectBtn) {
                    mSelectBtn.setImageResource(
                            SelectorPopup.getToolbarResIdOfSelectType(SelectorPopup.SELECTOR));
                    mSelectBtn.setContentDescription(resources.getString(R.string.zm_whiteboard_accessibility_select_289013));
                    mSelectBtn.setSelected(true);
                }
                if (null != mSelectorPopWindow && mSelectorPopWindow.isShowing()) {
                    mSelectorPopWindow.setSelectedValue(SelectorPopup.SELECTOR);
                }
                showOrHideColorBtn(false);
                return;
            case ANNO_TOOL_TYPE_PEN:
            case ANNO_TOOL_TYPE_HIGHLIGHTER:
                if (null != mDrawBtn) {
                    mDrawBtn.setImageResource(
                            DrawPopup.getToolbarResIdByPenType(type.ordinal()));
                    int contentDesId = DrawPopup.getToolbarContentDesByPenType(type.ordinal());
                    if (contentDesId != -1) {
                        // The content description joins the general tool label and the specific
                        // variant with a comma. When the variant has no string (-1), only the
                        // general label is used.
                        mDrawBtn.setContentDescription(String.format(
                                "%s,%s",
                                resources.getString(R.string.zm_whiteboard_accessibility_draw_289013),
                                resources.getString(contentDesId)
                                ));
                    } else {
                        mDrawBtn.setContentDescription(resources.getString(R.string.zm_whiteboard_accessibility_draw_289013));
                    }

                    mDrawBtn.setSelected(true);
                }
                if (null != mDrawPopWindow && mDrawPopWindow.isShowing()) {
                    mDrawPopWindow.setPenMode(type.ordinal());
                }
                showOrHideColorBtn(true);
                break;
            case ANNO_TOOL_TYPE_ERASER:
                if (null != mEraserBtn) {
                    mEraserBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            case ANNO_TOOL_TYPE_AUTO_RECTANGLE:
            case ANNO_TOOL_TYPE_AUTO_ELLIPSE:
            case ANNO_TOOL_TYPE_AUTO_DIAMOND:
            case ANNO_TOOL_TYPE_AUTO_TRIANGLE:
                if (null != mShapeBtn) {
                    mShapeBtn.setImageResource(
                            ShapePopup.getToolbarResIdByShapeType(type.ordinal()));
                    int contentDesId = ShapePopup.getToolbarContentDesByShapeType(type.ordinal());
                    if (contentDesId != -1) {
                        mShapeBtn.setContentDescription(String.format(
                                "%s,%s",
                                resources.getString(R.string.zm_whiteboard_accessibility_shape_289013),
                                resources.getString(contentDesId)
                        ));
                    } else {
                        mShapeBtn.setContentDescription(resources.getString(R.string.zm_whiteboard_accessibility_shape_289013));
                    }

                    mShapeBtn.setSelected(true);
                }

                if (null != mShapePopWindow && mShapePopWindow.isShowing()) {
                    mShapePopWindow.setSelectedValue(type.ordinal());
                }
                showOrHideColorBtn(true);
                break;
            case ANNO_TOOL_TYPE_TEXTBOX:
                if (null != mTextBtn) {
                    mTextBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            case ANNO_TOOL_TYPE_STICKY_NOTE:
                if (null != mNoteBtn) {
                    mNoteBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            case ANNO_TOOL_TYPE_AUTO_LINE:
            case ANNO_TOOL_TYPE_AUTO_ARROW1:
            case ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW:
                if (null != mLineBtn) {
                    mLineBtn.setImageResource(
                            LinePopup.getToolbarResIdByLineType(type.ordinal()));

                    int contentDesId = LinePopup.getToolbarContentDesByLineType(type.ordinal());
                    if (contentDesId != -1) {
                        mLineBtn.setContentDescription(String.format(
                                "%s,%s",
                                resources.getString(R.string.zm_whiteboard_accessibility_line_289013),
                                resources.getString(contentDesId)
                        ));
                    } else {
                        mLineBtn.setContentDescription(resources.getString(R.string.zm_whiteboard_accessibility_line_289013));
                    }

                    mLineBtn.setSelected(true);
                }
                if (null != mLinePopWindow && mLinePopWindow.isShowing()) {
                    mLinePopWindow.setSelectedValue(type.ordinal());
                }
                showOrHideColorBtn(true);
                break;
            // The select button is marked selected for NONE in every case. Its icon and
            // description switch to the moving variant only while moving mode is on, and otherwise
            // keep whatever they showed before.
            case ANNO_TOOL_TYPE_NONE:
                if (mSelectBtn != null) {
                    AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
                    if (annoDataMgr != null && annoDataMgr.isMovingMode()) {
                        mSelectBtn.setImageResource(
                                SelectorPopup.getToolbarResIdOfSelectType(Integer.MAX_VALUE));
                        mSelectBtn.setContentDescription(resources.getString(R.string.zm_whiteboard_accessibility_move_canvas_289013));
                        if (null != mSelectorPopWindow && mSelectorPopWindow.isShowing()) {
                            mSelectorPopWindow.setSelectedValue(Integer.MAX_VALUE);
                        }
                    }
                    mSelectBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                return;
            // Tool types not listed here leave all buttons deselected and skip updateSelectorIcon.
            default:
                return;
        }
        updateSelectorIcon();
    }

    private void updatePagesButton(int totalPageSize) {
        if (mPagesBtn != null) {
            // The page count is turned into a zero-based index before the lookup. For example, 3
            // pages looks up index 2. A -1 result leaves the icon unchanged.
            int iconRes = PagesView.getToolbarResIdByPageSize(totalPageSize - 1);
            if (iconRes != -1) {
                mPagesBtn.setImageResource(iconRes);
            }
        }
    }

    private void updatePenWidthUI(int thicknessValue) {
        ZMLog.i(TAG, "updatePenWidthUI %s", thicknessValue);
        if (null != mDrawPopWindow && mDrawPopWindow.isShowing()) {
            mDrawPopWindow.setPenThickness(thicknessValue);
        }
    }

    /**
     * Arguments are in undo-then-redo order, while the body handles redo first. Disabling blocks
     * clicks on that button until the next status update.
     */
    private void updateRedoAndDoBtnStateUI(boolean bEnableUndo, boolean bEnableRedo) {
        if (mReDoButton != null) {
            mReDoButton.setEnabled(bEnableRedo);
        }
        if (mUnDoBtn != null) {
            mUnDoBtn.setEnabled(bEnableUndo);
        }
    }

    /**
     * Runs after a drawing tool is chosen. It puts the selector icon back on the select button
     * unless moving mode is on, so the button shows the mode it would return to.
     */
    private void updateSelectorIcon() {
        AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
        if (annoDataMgr != null && !annoDataMgr.isMovingMode()) {
            if (mSelectBtn != null) {
                mSelectBtn.setImageResource(
                        SelectorPopup.getToolbarResIdOfSelectType(SelectorPopup.SELECTOR));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Observers are registered on every attach, because the host activity is reachable through
        // the view hierarchy here. They are released again in onDetachedFromWindow.
        reigisterViewModel();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped. A missing context or manager also cancels the click, so
        // no popup or tool change happens.
        if (v == null || ZmUIUtils.isFastClick(v)) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
        if (zmAnnotationMgr == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.selectBtn) {
            showSelectorMenu(context, v);
        } else if (viewId == R.id.freenhandBtn) {
            showDrawMenu(context, v);
        } else if (viewId == R.id.shapeBtn) {
            showShapeMenu(context, v);
        } else if (viewId == R.id.lineBtn) {
            showLineMenu(context, v);
        } else if (viewId == R.id.textBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal());
        } else if (viewId == R.id.stickyNoteBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal());
        } else if (viewId == R.id.insertImageBtn) {
            // No action for the insert image button.
        } else if (viewId == R.id.eraserBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_ERASER.ordinal());
        } else if (viewId == R.id.colorsBtn) {
            showColorMenu(context, v);
        } else if (viewId == R.id.undoBtn) {
            // Pending text and note edits are finished before undo or redo, so the history step
            // acts on committed content.
            toFinishEdit(true, true);
            zmAnnotationMgr.getAnnoUIControllerMgr().undo();
        } else if (viewId == R.id.redoBtn) {
            toFinishEdit(true, true);
            zmAnnotationMgr.getAnnoUIControllerMgr().redo();
        } else if (viewId == R.id.pagesBtn) {
            // The feedback clear timer is started and edits are finished before the pages UI
            // appears.
            zmAnnotationMgr.getFeedbackRenderEventSink().getAnnoRender().startFeedbackClearTimer(10);
            toFinishEdit(true, true);
            showPagesMenu(context, v);
        }
    }

    @Override
    protected void onConfigurationChanged(@Nullable Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Only a change in display height triggers work. Other configuration changes with the same
        // height leave the layout and popups untouched.
        int displayHeight = ZmUIUtils.getDisplayHeight(context);

        if (displayHeight != mDisplayHeight) {
            mDisplayHeight = displayHeight;
            // The privilege layout is re-applied, which recomputes the parent bias and padding,
            // and open toolbar popups are dismissed. The new height then becomes the baseline for
            // the next change.
            refreshPrivilegeUI();
            hideAllToolbarPopup();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with reigisterViewModel in onAttachedToWindow, so a detached toolbar no longer
        // receives live-data updates.
        mLiveDataImpl.unInitLiveDatas();
    }

    /**
     * Public entry point that goes through the same path as a picker click. Edits are finished and
     * moving mode is cleared before the picker becomes active.
     */
    public void switchToSelectMode() {
        onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_PICKER.ordinal());
    }
}

/*
 * Builds the panel object for each dynamic conference layout and stacks the visible panel views
 * vertically inside a ConstraintLayout container. registerViewIds fills the inherited viewIds
 * table, mapping each layout resource to the view id of its slot. createDynamicPanel checks that
 * table before it picks a panel class. relayoutDynamicViews reads viewIds together with the
 * inherited panels table, rewrites each panel view's top and bottom constraints so the views chain
 * in layoutIds order, and then posts a layout pass on the container.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.ui.container.ContainerFactory;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public abstract class DynamicContainer extends ContainerFactory {

    /**
     * This order is the top-to-bottom stacking order used by relayoutDynamicViews, and a layout
     * missing from this array is never placed even if it has a panel.
     */
    private final int[] layoutIds = new int[]{
        R.layout.zm_dynamic_conf_language_interpretation,
        R.layout.zm_dynamic_conf_legal_transcription_panel,
        R.layout.zm_dynamic_caption_panel,
        R.layout.zm_dynamic_idp_verify_panel,
        R.layout.zm_dynamic_live_webinar
    };

    @Override
    protected DynamicPanel createDynamicPanel(int viewLayoutRes) {
        // A layout with no registered slot reads as 0 here and goes to the dump helper before any
        // panel is built.
        if (viewIds.get(viewLayoutRes) == 0) {
            ZmExceptionDumpUtils.throwNullPointException("create");
        } else if (viewLayoutRes == R.layout.zm_dynamic_conf_legal_transcription_panel) {
            return new InterpretationContainer(this);
        } else if (viewLayoutRes == R.layout.zm_dynamic_conf_language_interpretation) {
            return new InterpretationPanel(this);
        } else if (viewLayoutRes == R.layout.zm_dynamic_caption_panel) {
            return new CaptionPanel(this);
        } else if (viewLayoutRes == R.layout.zm_dynamic_idp_verify_panel) {
            return new IdpVerifyPanel(this);
        }  else if (viewLayoutRes == R.layout.zm_dynamic_live_webinar) {
            return new LiveWebinarPanel(this);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("createDynamicContainer");
        }
        // Reached when no branch returned a panel.
        return null;
    }

    @Override
    protected void registerViewIds() {
        // The ids registered here are the views that relayoutDynamicViews looks up in the
        // container and chains together.
        viewIds.put(R.layout.zm_dynamic_conf_language_interpretation, R.id.dynamiclanguageInterpretatio);
        viewIds.put(R.layout.zm_dynamic_conf_legal_transcription_panel, R.id.dynamicLegalTranscription);
        viewIds.put(R.layout.zm_dynamic_caption_panel, R.id.dynamicClosedCaption);
        viewIds.put(R.layout.zm_dynamic_idp_verify_panel, R.id.dynamicIdpVerify);
        viewIds.put(R.layout.zm_dynamic_live_webinar, R.id.dynamicLiveWebinar);
    }

    @Override
    public void relayoutDynamicViews() {
        super.relayoutDynamicViews();
        ViewGroup viewGroup = getContainerView();
        ZMLog.d(getLogTag(), "onDynamicContainesChanged viewGroup=" + viewGroup);
        // Without a container view or any panel there is nothing to constrain, so no layout pass
        // is posted.
        if (viewGroup == null) {
            return;
        }
        if (panels.size() == 0) {
            return;
        }
        List<DynamicViewItem> dynamicViewItems = new ArrayList<>();
        // A layout is kept only if it has a panel, a registered id (-1 means none), a view in the
        // container and ConstraintLayout params, and a skipped layout drops out of the chain so
        // its neighbours link directly.
        for (int layoutId : layoutIds) {
            if (panels.get(layoutId, null) == null) {
                continue;
            }
            int viewId = viewIds.get(layoutId, -1);
            if (viewId == -1) {
                continue;
            }
            View view = viewGroup.findViewById(viewId);
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
                continue;
            }
            ConstraintLayout.LayoutParams viewLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            dynamicViewItems.add(new DynamicViewItem(viewId, viewLayoutParams, view));
        }

        // A mismatch means some panel had no placeable view, and it is only logged while the
        // others are still stacked.
        if (panels.size() != dynamicViewItems.size()) {
            ZMLog.e(getLogTag(), "onDynamicContainesChanged some error happens");
        }
        ZMLog.d(getLogTag(), "onDynamicContainesChanged dynamicViewItems size=%d", dynamicViewItems.size());
        final int size = dynamicViewItems.size();
        DynamicViewItem preItem = null;
        // Stack the panels vertically: first one pinned to the parent's top, last one to the parent's bottom
        for (int i = 0; i < size; i++) {
            DynamicViewItem curItem = dynamicViewItems.get(i);
            ConstraintLayout.LayoutParams layoutParams = null;
            // With items A, B, C: A's top goes to the parent (0) and its bottom to B; B sits
            // between A and C; C's bottom goes to the parent, and a single item is pinned to the
            // parent at both ends. Each branch sets the opposite constraint to UNSET so a
            // constraint left from an earlier pass cannot pull against the new one.
            if (i == 0) {
                layoutParams = curItem.getLayoutParams();
                layoutParams.topToTop = 0;
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams = curItem.getLayoutParams();
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.topToBottom = preItem.getViewId();
            }
            if (i < size - 1) {
                layoutParams.bottomToTop = dynamicViewItems.get(i + 1).getViewId();
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomToBottom = 0;
            }
            // These two panels get a bottom margin of one twentieth of the display height, for
            // example 96 px on a 1920 px display.
            if (curItem.getViewId() == R.id.dynamicLegalTranscription
                    || curItem.getViewId() == R.id.dynamiclanguageInterpretatio) {
                int displayHeight = ZmUIUtils.getDisplayHeight(VideoBoxApplication.getNonNullInstance());
                layoutParams.bottomMargin = displayHeight / 20;
                ZMLog.d(getLogTag(), "onDynamicContainesChanged layoutParams.bottomMargin=" + layoutParams.bottomMargin);
            }
            // Reassigning the edited params makes the view pick up the new constraints.
            curItem.getView().setLayoutParams(layoutParams);
            preItem = curItem;
        }
        // The layout and redraw are posted, so they run after the current message on the view's
        // thread and after all params above are set.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                viewGroup.requestLayout();
                viewGroup.invalidate();
            }
        });
    }

    /**
     * Keeps the id, params and view found in the collection pass, so the chaining pass can reach a
     * neighbour's id by list index.
     */
    private static class DynamicViewItem {
        private final int viewId;
        private final ConstraintLayout.LayoutParams layoutParams;
        private final View view;

        private DynamicViewItem(int viewId, ConstraintLayout.LayoutParams layoutParams,
                                View view) {
            this.viewId = viewId;
            this.layoutParams = layoutParams;
            this.view = view;
        }

        public int getViewId() {
            return viewId;
        }

        public ConstraintLayout.LayoutParams getLayoutParams() {
            return layoutParams;
        }

        public View getView() {
            return view;
        }
    }
}

/*
 * Fragment that shows studio effect items in a five-column vertical grid, where title items take a
 * whole row. After the base class builds the view, it installs a GridLayoutManager whose span
 * lookup reads ZmStudioEffectMgr's item list on each layout pass.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;

import java.util.List;

public class ZmStudioEffectFragment extends ZmAbsVideoEffectsFragment {
    private static final String TAG = "ZmStudioEffectFragment";
    public static ZmStudioEffectFragment newInstance() {
        return new ZmStudioEffectFragment();
    }

    @Override
    protected String onGetName() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRecyclerView comes from the base fragment; the custom layout is skipped when it is
        // null.
        if (mRecyclerView != null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    List<ConfFaceMakeupItem> items = ZmStudioEffectMgr.getInstance().getItemData();
                    if (position >= items.size()) {
                        return 1;
                    }

                    ConfFaceMakeupItem item = items.get(position);
                    if (item.isTitle()) {
                        return 5;
                    }

                    return 1;
                }
            });

            mRecyclerView.setLayoutManager(layoutManager);
        }
    }
}

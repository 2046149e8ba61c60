// Stand-in for the meeting SDK's VideoEffectsActivity: the video effects screen: the camera preview (no video here), a button per tab and the tab's item grid
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect.ZmStudioEffectFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterFragmentImpl;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundFragment;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;

public class VideoEffectsActivity extends ZMActivity {
    private static final String ARG_TABS = "tabs";
    private ZmSingleRenderView videoView;

    public enum Tab {
        Backgrounds, Filters, Effects
    }

    public static void show(Context context, ArrayList<Tab> tabs) {
        ArrayList<String> names = new ArrayList<>();
        for (Tab t : tabs) names.add(t.name());
        context.startActivity(new Intent(context, VideoEffectsActivity.class).putStringArrayListExtra(ARG_TABS, names));
    }

    public ZmSingleRenderView getVideoView() {
        return videoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        videoView = new ZmSingleRenderView(this) {
            @Override
            protected ZmBaseRenderUnit createRenderUnit(ZmRenderUnitArea area) {
                return new ZmBaseRenderUnit(true, 1, area.getWidth(), area.getHeight(), new ZmVideoSessionDelegate()) { };
            }
        };
        videoView.setBackgroundColor(Color.DKGRAY);
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        LinearLayout tabBar = new LinearLayout(this);
        root.addView(tabBar);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
        setContentView(root);
        ArrayList<String> tabs = getIntent().getStringArrayListExtra(ARG_TABS);
        if (tabs == null) return;
        for (String name : tabs) {
            Button b = new Button(this);
            b.setText(name);
            b.setOnClickListener(v -> showTab(content.getId(), Tab.valueOf(name)));
            tabBar.addView(b);
        }
        if (savedInstanceState == null && !tabs.isEmpty()) showTab(content.getId(), Tab.valueOf(tabs.get(0)));
    }

    private void showTab(int containerId, Tab tab) {
        Fragment f = tab == Tab.Backgrounds ? new ZmVirtualBackgroundFragment()
                : tab == Tab.Filters ? ZmVideoFilterFragmentImpl.newInstance() : ZmStudioEffectFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(containerId, f, tab.name()).commitNow();
    }
}

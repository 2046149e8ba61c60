/*
 * Gives typed access to a bottom section layout: a LinearLayout root with tabs, a title, a
 * ViewPager and a divider view. inflate creates it from fragment_exo_player_bottom_section and
 * passes it to bind. bind resolves the four children in a fixed order, tracking the current id so
 * the exception names the first one not found. The root is stored twice, as rootView and as
 * container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

public final class VideoBottomSectionBinding {
    /**
     * No getter is defined; container exposes the same object.
     */
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final TabLayout tabLayout;
    public final TextView titleText;
    public final ViewPager viewPager;
    public final View divider;

    private VideoBottomSectionBinding(LinearLayout rootView, LinearLayout container, TabLayout tabLayout, TextView titleText, ViewPager viewPager, View divider) {
        this.rootView = rootView;
        this.container = container;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
        this.divider = divider;
    }

    public static VideoBottomSectionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach is false so the returned view is the section root; addView below attaches it when
        // requested.
        View view = layoutInflater.inflate(R.layout.fragment_exo_player_bottom_section, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static VideoBottomSectionBinding bind(View rootView) {
        // The root is cast before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when all children exist.
        LinearLayout linearLayout = (LinearLayout) rootView;
        // Order is tabs, title, video_item_viewpager, viewpager_divider. For example, if only the
        // divider is missing, viewId ends at R.id.viewpager_divider and that name is reported.
        int viewId = R.id.tabs;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, R.id.tabs);
        if (tabLayout != null) {
            viewId = R.id.title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
            if (titleText != null) {
                viewId = R.id.video_item_viewpager;
                ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.video_item_viewpager);
                if (viewPager != null) {
                    viewId = R.id.viewpager_divider;
                    // Kept as a plain View, so any view type works for the divider.
                    View divider = ViewBindings.findChildViewById(rootView, R.id.viewpager_divider);
                    if (divider != null) {
                        return new VideoBottomSectionBinding(linearLayout, linearLayout, tabLayout, titleText, viewPager, divider);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

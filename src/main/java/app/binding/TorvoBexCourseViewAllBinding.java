/*
 * Gives typed access to the views of the activity_any_feed_course_view_all layout: a back image, a
 * title text, three RecyclerViews, a scroll view, a divider and one included sub-layout. inflate
 * builds the tree and passes its root to bind, which checks eight child ids in a fixed order and
 * throws a NullPointerException naming the first absent one, so a returned instance has no null
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class TorvoBexCourseViewAllBinding {

    private final LinearLayoutCompat rootView;

    public final AppCompatImageView back;

    public final RecyclerView categoryList;

    public final RecyclerView list;

    public final LinearLayoutCompat rootLayout;

    public final NestedScrollView scrollView;

    public final ShimmerCardsBinding2 shimmerLayout;

    public final RecyclerView subCategoryList;

    public final View subDivider;

    public final AppCompatTextView title;

    private TorvoBexCourseViewAllBinding(LinearLayoutCompat rootView,
            AppCompatImageView back, RecyclerView categoryList,
            RecyclerView list, LinearLayoutCompat rootLayout,
            NestedScrollView scrollView, ShimmerCardsBinding2 shimmerLayout,
            RecyclerView subCategoryList, View subDivider,
            AppCompatTextView title) {
        this.rootView = rootView;
        this.back = back;
        this.categoryList = categoryList;
        this.list = list;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.shimmerLayout = shimmerLayout;
        this.subCategoryList = subCategoryList;
        this.subDivider = subDivider;
        this.title = title;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static TorvoBexCourseViewAllBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so the root is neither attached nor given LayoutParams from a
        // container.
        return inflate(inflater, null, false);
    }

    public static TorvoBexCourseViewAllBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false; the addView below attaches instead and needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_any_feed_course_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TorvoBexCourseViewAllBinding bind(View rootView) {
        int id;
        // id is set before each search, so a break leaves it naming the first missing view in this
        // order; with back, category_list and list present but scroll_view absent, the message
        // ends in id/scroll_view.
        missingId: {
            id = R.id.back;
            AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.category_list;
            RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
            if (categoryList == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // rootLayout is the root itself, cast without a lookup; a root of another type throws
            // ClassCastException here, after the first three lookups.
            LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.shimmer_layout_vertical;
            View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }
            // The include is fetched as a plain View, then wrapped by ShimmerCardsBinding2.bind,
            // which receives only that sub-tree.
            ShimmerCardsBinding2 binding_shimmerLayout = ShimmerCardsBinding2.bind(shimmerLayout);

            id = R.id.sub_category_list;
            RecyclerView subCategoryList = ViewBindings.findChildViewById(rootView, id);
            if (subCategoryList == null) {
                break missingId;
            }

            id = R.id.sub_divider;
            // Kept as a plain View, so sub_divider may be any widget class.
            View subDivider = ViewBindings.findChildViewById(rootView, id);
            if (subDivider == null) {
                break missingId;
            }

            id = R.id.txt_title;
            // A txt_title view that is not an AppCompatTextView throws ClassCastException at this
            // assignment, since the generic lookup casts here.
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new TorvoBexCourseViewAllBinding((LinearLayoutCompat) rootView, back,
                    categoryList, list, rootLayout, scrollView, binding_shimmerLayout,
                    subCategoryList, subDivider, title);
        }
        // Reached only through a break; getResourceName gives the package:id/name form used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the activity_all_category_view_all layout. inflate builds the
 * view tree and passes its root to bind, which looks up each required child by id, wraps the two
 * included sub-layouts in their own bindings and stores everything in final fields. A missing
 * child stops bind at the first absent id and throws a NullPointerException naming it, so a
 * returned instance never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class AllCategoryViewAllBinding {

    private final LinearLayoutCompat rootView;

    public final AppCompatImageView back;

    public final RecyclerView categoryList;

    public final RecyclerView list;

    public final LinearLayoutCompat rootLayout;

    public final NestedScrollView scrollView;

    public final ShimmerCardsBinding2 shimmerLayout;

    public final TitleViewMoreBinding titleLayout;

    private AllCategoryViewAllBinding(LinearLayoutCompat rootView,
            AppCompatImageView back, RecyclerView categoryList,
            RecyclerView list, LinearLayoutCompat rootLayout,
            NestedScrollView scrollView, ShimmerCardsBinding2 shimmerLayout,
            TitleViewMoreBinding titleLayout) {
        this.rootView = rootView;
        this.back = back;
        this.categoryList = categoryList;
        this.list = list;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.shimmerLayout = shimmerLayout;
        this.titleLayout = titleLayout;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static AllCategoryViewAllBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so the root is neither attached nor given LayoutParams from a
        // container.
        return inflate(inflater, null, false);
    }

    public static AllCategoryViewAllBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the parent only supplies LayoutParams; the addView below
        // does the attaching and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_all_category_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AllCategoryViewAllBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still set to the id just tried, so the
        // exception names the first missing view in this order; if back and category_list exist
        // but list does not, the message ends in id/list.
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

            // The root itself fills rootLayout without a lookup; a root of another type throws
            // ClassCastException here, after back, category_list and list have already been found.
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
            // The include is fetched as a plain View and then wrapped by
            // ShimmerCardsBinding2.bind, which receives only that sub-tree.
            ShimmerCardsBinding2 binding_shimmerLayout = ShimmerCardsBinding2.bind(shimmerLayout);

            id = R.id.title_layout;
            View titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            TitleViewMoreBinding binding_titleLayout = TitleViewMoreBinding.bind(titleLayout);

            return new AllCategoryViewAllBinding((LinearLayoutCompat) rootView, back, categoryList,
                    list, rootLayout, scrollView, binding_shimmerLayout, binding_titleLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

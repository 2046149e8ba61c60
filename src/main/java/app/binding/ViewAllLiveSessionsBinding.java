/*
 * View binding for a screen whose root is a SwipeRefreshLayout, holding thirteen references. These
 * are a back icon, an empty-state container, a footer progress bar, a RecyclerView, two
 * LinearLayout containers with their titles, a RelativeLayout, a NestedScrollView, a nested
 * shimmer binding and a title. inflate builds the tree, and bind resolves twelve children by id in
 * a fixed order, throwing a NullPointerException naming the first missing id. swipeList needs no
 * lookup because it is the root itself. shimmerLayout keeps a ShimmerCardsBinding2 built from its
 * found view rather than the view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gdclive.courses.R;
import androidx.viewbinding.ViewBindings;

public final class ViewAllLiveSessionsBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final LinearLayoutCompat emptyState;

  @NonNull
  public final ProgressBar footerProgressBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout pastChipLayout;

  @NonNull
  public final AppCompatTextView pastTitle;

  /**
   * Found by R.id.root_layout among the root's descendants. It cannot be the same object as
   * rootView, since it is a RelativeLayout and rootView is a SwipeRefreshLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds a nested binding, not a view, so the views inside it are reached through this object.
   */
  @NonNull
  public final ShimmerCardsBinding2 shimmerLayout;

  /**
   * The same object that getRoot() returns, stored a second time under this name.
   */
  @NonNull
  public final SwipeRefreshLayout swipeList;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final LinearLayout upcomingChipLayout;

  @NonNull
  public final AppCompatTextView upcomingTitle;

  private ViewAllLiveSessionsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatImageView back, @NonNull LinearLayoutCompat emptyState,
      @NonNull ProgressBar footerProgressBar, @NonNull RecyclerView list,
      @NonNull LinearLayout pastChipLayout, @NonNull AppCompatTextView pastTitle,
      @NonNull RelativeLayout rootLayout, @NonNull NestedScrollView scrollView,
      @NonNull ShimmerCardsBinding2 shimmerLayout, @NonNull SwipeRefreshLayout swipeList,
      @NonNull AppCompatTextView txtTitle, @NonNull LinearLayout upcomingChipLayout,
      @NonNull AppCompatTextView upcomingTitle) {
    this.rootView = rootView;
    this.back = back;
    this.emptyState = emptyState;
    this.footerProgressBar = footerProgressBar;
    this.list = list;
    this.pastChipLayout = pastChipLayout;
    this.pastTitle = pastTitle;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.swipeList = swipeList;
    this.txtTitle = txtTitle;
    this.upcomingChipLayout = upcomingChipLayout;
    this.upcomingTitle = upcomingTitle;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAllLiveSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAllLiveSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and the addView below attaches instead.
    // attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_view_all_live_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAllLiveSessionsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Lookups run in alphabetical field-name order. With several views missing, the message
      // names the id of the first one in that order, for example R.id.back before R.id.list.
      id = R.id.back;
      AppCompatImageView back = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayoutCompat emptyState = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.footer_progress_bar;
      ProgressBar footerProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.past_chip_layout;
      LinearLayout pastChipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pastChipLayout == null) {
        break missingId;
      }

      id = R.id.past_title;
      AppCompatTextView pastTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pastTitle == null) {
        break missingId;
      }

      id = R.id.root_layout;
      RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The id differs from the field name: R.id.shimmer_layout_vertical supplies shimmerLayout.
      id = R.id.shimmer_layout_vertical;
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // Wraps the found view with ShimmerCardsBinding2.bind. The outer binding stores this result,
      // so callers reach the shimmer views through it.
      ShimmerCardsBinding2 binding_shimmerLayout = ShimmerCardsBinding2.bind(shimmerLayout);

      // There is no lookup here because the root is reused. This step can fail only with
      // ClassCastException, if the root is not a SwipeRefreshLayout.
      SwipeRefreshLayout swipeList = (SwipeRefreshLayout) rootView;

      id = R.id.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.upcoming_chip_layout;
      LinearLayout upcomingChipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (upcomingChipLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_title;
      AppCompatTextView upcomingTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (upcomingTitle == null) {
        break missingId;
      }

      return new ViewAllLiveSessionsBinding((SwipeRefreshLayout) rootView, back, emptyState,
          footerProgressBar, list, pastChipLayout, pastTitle, rootLayout, scrollView,
          binding_shimmerLayout, swipeList, txtTitle, upcomingChipLayout, upcomingTitle);
    }
    // If, say, R.id.txt_title is missing, all nine earlier lookups pass and the message reports
    // txt_title's resource name. Only one id is ever reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

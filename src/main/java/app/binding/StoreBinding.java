/*
 * Gives typed access to the views of the fragment_store layout. The root is a CoordinatorLayout
 * holding an app bar, a toolbar, search and notification controls, a profile picture, a
 * RecyclerView and an included layout. inflate builds the tree, then bind looks up thirteen
 * required children in a fixed order and wraps the included one in its own NoInternetBinding. The
 * first missing child ends bind with an exception naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBindings;

public final class StoreBinding {
  /**
   * Private and not duplicated in a public field; callers reach it only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView actvSearch;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialCardView cardProfilePic;

  @NonNull
  public final RelativeLayout frameNotifications;

  @NonNull
  public final FrameLayout frameSearch;

  @NonNull
  public final AppCompatImageButton ibCloseNew;

  @NonNull
  public final AppCompatImageView ibNotifications;

  @NonNull
  public final AppCompatImageView ibSearch;

  /**
   * Holds a nested binding rather than a view, so callers reach the included layout's children
   * through it.
   */
  @NonNull
  public final NoInternetBinding layoutNoInternet;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageView profilePic;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView txtNotificationCount;

  private StoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatAutoCompleteTextView actvSearch, @NonNull AppBarLayout appBar,
      @NonNull MaterialCardView cardProfilePic, @NonNull RelativeLayout frameNotifications,
      @NonNull FrameLayout frameSearch, @NonNull AppCompatImageButton ibCloseNew,
      @NonNull AppCompatImageView ibNotifications, @NonNull AppCompatImageView ibSearch,
      @NonNull NoInternetBinding layoutNoInternet, @NonNull RecyclerView list,
      @NonNull AppCompatImageView profilePic, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView txtNotificationCount) {
    this.rootView = rootView;
    this.actvSearch = actvSearch;
    this.appBar = appBar;
    this.cardProfilePic = cardProfilePic;
    this.frameNotifications = frameNotifications;
    this.frameSearch = frameSearch;
    this.ibCloseNew = ibCloseNew;
    this.ibNotifications = ibNotifications;
    this.ibSearch = ibSearch;
    this.layoutNoInternet = layoutNoInternet;
    this.list = list;
    this.profilePic = profilePic;
    this.toolbar = toolbar;
    this.txtNotificationCount = txtNotificationCount;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached, with parent used only for layout params, and is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break carries the id of the first absent view. For
    // example, if frame_search is missing, the lookups from ib_close_new onward never run.
    missingId: {
      id = R.id.actv_search;
      AppCompatAutoCompleteTextView actvSearch = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (actvSearch == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.card_profile_pic;
      MaterialCardView cardProfilePic = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardProfilePic == null) {
        break missingId;
      }

      id = R.id.frame_notifications;
      RelativeLayout frameNotifications = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameNotifications == null) {
        break missingId;
      }

      id = R.id.frame_search;
      FrameLayout frameSearch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSearch == null) {
        break missingId;
      }

      id = R.id.ib_close_new;
      AppCompatImageButton ibCloseNew = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibCloseNew == null) {
        break missingId;
      }

      id = R.id.ib_notifications;
      AppCompatImageView ibNotifications = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ibNotifications == null) {
        break missingId;
      }

      id = R.id.ib_search;
      AppCompatImageView ibSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.layout_no_internet;
      // Looked up as a plain View because it is handed to NoInternetBinding.bind instead of being
      // cast.
      View layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // The nested bind runs before list is searched, so any exception it throws escapes before
      // the remaining lookups.
      NoInternetBinding binding_layoutNoInternet = NoInternetBinding.bind(layoutNoInternet);

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_notification_count;
      AppCompatTextView txtNotificationCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationCount == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here, after all lookups have succeeded; any
      // other root type throws ClassCastException.
      return new StoreBinding((CoordinatorLayout) rootView, actvSearch, appBar, cardProfilePic,
          frameNotifications, frameSearch, ibCloseNew, ibNotifications, ibSearch,
          binding_layoutNoInternet, list, profilePic, toolbar, txtNotificationCount);
    }
    // The numeric id becomes its resource name, giving a readable NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the host_item layout. inflate builds the tree and hands it to
 * bind, which finds each required child by id, takes the card from the root, and stores all of
 * them in final fields. bind stops at the first child it cannot find and throws, so a returned
 * binding never holds a missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBindings;

public final class HostItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView designation;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatImageView profilePic;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView txtDescription;

  private HostItemBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView designation,
      @NonNull AppCompatTextView name, @NonNull AppCompatImageView profilePic,
      @NonNull MaterialCardView card, @NonNull AppCompatTextView txtDescription) {
    this.rootView = rootView;
    this.designation = designation;
    this.name = name;
    this.profilePic = profilePic;
    this.card = card;
    this.txtDescription = txtDescription;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; adding happens below only when the caller asks for it.
    View root = inflater.inflate(R.layout.host_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was
    // missing. If both name and txt_description are absent, the message reports name, because it
    // is looked up first.
    missingId: {
      id = R.id.designation;
      AppCompatTextView designation = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (designation == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      // card is the root view itself, so it comes from a cast instead of a child lookup; a root
      // that is not a MaterialCardView fails with ClassCastException.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.txt_description;
      AppCompatTextView txtDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      return new HostItemBinding((MaterialCardView) rootView, designation, name, profilePic, card,
          txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

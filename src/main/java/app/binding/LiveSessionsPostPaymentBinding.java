/*
 * View binding for a LinearLayoutCompat screen holding two MaterialButtons and a text view.
 * inflate builds the view tree from the layout resource, and bind then looks up each required
 * child by id. The binding is built only when all three children are found; otherwise bind throws
 * a NullPointerException naming the missing id. The one-argument inflate is a shortcut that
 * inflates with no parent and does not attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class LiveSessionsPostPaymentBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton btnLoginEmailOtp;

  @NonNull
  public final MaterialButton btnLoginGoogle;

  @NonNull
  public final AppCompatTextView txtTermsAndPrivacy;

  private LiveSessionsPostPaymentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton btnLoginEmailOtp, @NonNull MaterialButton btnLoginGoogle,
      @NonNull AppCompatTextView txtTermsAndPrivacy) {
    this.rootView = rootView;
    this.btnLoginEmailOtp = btnLoginEmailOtp;
    this.btnLoginGoogle = btnLoginGoogle;
    this.txtTermsAndPrivacy = txtTermsAndPrivacy;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSessionsPostPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveSessionsPostPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout parameters, and any attaching is
    // done by the explicit addView below. When attachToParent is true, parent must therefore be
    // non-null.
    View root = inflater.inflate(R.layout.activity_live_sessions_post_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionsPostPaymentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.btn_login_email_otp;
      MaterialButton btnLoginEmailOtp = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmailOtp == null) {
        break missingId;
      }

      id = R.id.btn_login_google;
      MaterialButton btnLoginGoogle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogle == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy;
      AppCompatTextView txtTermsAndPrivacy = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTermsAndPrivacy == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so binding a root of another view type fails with
      // ClassCastException rather than with the missing-view message.
      return new LiveSessionsPostPaymentBinding((LinearLayoutCompat) rootView, btnLoginEmailOtp,
          btnLoginGoogle, txtTermsAndPrivacy);
    }
    // id still holds the last id tried, for example R.id.btn_login_google when the second lookup
    // fails. getResourceName turns that id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

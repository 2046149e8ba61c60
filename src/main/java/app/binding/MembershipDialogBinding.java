/*
 * Declares the typed views of the dialog_membership layout for data binding: three plan cards,
 * option and benefit layouts, a benefits list, a plan icon, and text views for title, prices,
 * discount, period, four features, footer, terms, action, badge and plan name. The class is
 * abstract and sets its fields only in the protected constructor, so a subclass supplies the
 * views. Callers get an instance from the static inflate methods, which go through
 * ViewDataBinding.inflateInternal and cast the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

public abstract class MembershipDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView planCardMonthly;

  @NonNull
  public final MaterialCardView planCardYearly;

  @NonNull
  public final MaterialCardView planCardLifetime;

  @NonNull
  public final LinearLayoutCompat planOptionsLayout;

  @NonNull
  public final AppCompatImageView planIcon;

  @NonNull
  public final LinearLayoutCompat benefitsLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView benefitsList;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView originalPriceText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView periodText;

  @NonNull
  public final AppCompatTextView featureOneText;

  @NonNull
  public final AppCompatTextView featureTwoText;

  @NonNull
  public final AppCompatTextView featureThreeText;

  @NonNull
  public final AppCompatTextView featureFourText;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView termsText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final AppCompatTextView planNameText;

  /**
   * Arguments are assigned in field order. Many share a type, so a subclass that swapped
   * featureOneText and featureTwoText would still compile but fill the wrong fields.
   */
  protected MembershipDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView planCardMonthly, MaterialCardView planCardYearly,
      MaterialCardView planCardLifetime, LinearLayoutCompat planOptionsLayout,
      AppCompatImageView planIcon, LinearLayoutCompat benefitsLayout,
      RelativeLayout contentLayout, RecyclerView benefitsList, AppCompatTextView titleText,
      AppCompatTextView priceText, AppCompatTextView originalPriceText,
      AppCompatTextView discountText, AppCompatTextView periodText,
      AppCompatTextView featureOneText, AppCompatTextView featureTwoText,
      AppCompatTextView featureThreeText, AppCompatTextView featureFourText,
      AppCompatTextView footerText, AppCompatTextView termsText, AppCompatTextView actionText,
      AppCompatTextView badgeText, AppCompatTextView planNameText) {
    // This call must come first. _localFieldCount tells ViewDataBinding how many observable fields
    // the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.planCardMonthly = planCardMonthly;
    this.planCardYearly = planCardYearly;
    this.planCardLifetime = planCardLifetime;
    this.planOptionsLayout = planOptionsLayout;
    this.planIcon = planIcon;
    this.benefitsLayout = benefitsLayout;
    this.contentLayout = contentLayout;
    this.benefitsList = benefitsList;
    this.titleText = titleText;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.discountText = discountText;
    this.periodText = periodText;
    this.featureOneText = featureOneText;
    this.featureTwoText = featureTwoText;
    this.featureThreeText = featureThreeText;
    this.featureFourText = featureFourText;
    this.footerText = footerText;
    this.termsText = termsText;
    this.actionText = actionText;
    this.badgeText = badgeText;
    this.planNameText = planNameText;
  }

  /**
   * Uses the component returned by androidx.databinding.DataBindingUtil.getDefaultComponent() and delegates to the four-argument
   * overload.
   */
  @NonNull
  public static MembershipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is passed unchanged to inflateInternal. The three-argument overload calls this one
   * with the default component.
   */
  @Deprecated
  @NonNull
  public static MembershipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through, so attaching follows LayoutInflater's rules. The
    // cast fails with ClassCastException if the binding made for dialog_membership is not a
    // MembershipDialogBinding.
    return (MembershipDialogBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.dialog_membership, root, attachToRoot, component);
  }
}

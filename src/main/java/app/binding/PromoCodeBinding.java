/*
 * Binds a promo code item's five text views: inflate builds the item layout and bind resolves each
 * child by id into final fields, throwing a NullPointerException that names the first missing id.
 * getRoot returns the LinearLayoutCompat root the views were found under.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class PromoCodeBinding {

    private final LinearLayoutCompat rootView;

    public final AppCompatTextView applyText;

    public final AppCompatTextView couponCodeText;

    public final AppCompatTextView couponDiscountText;

    public final AppCompatTextView descriptionText;

    public final AppCompatTextView recommendedText;

    private PromoCodeBinding(LinearLayoutCompat rootView,
            AppCompatTextView applyText, AppCompatTextView couponCodeText,
            AppCompatTextView couponDiscountText, AppCompatTextView descriptionText,
            AppCompatTextView recommendedText) {
        this.rootView = rootView;
        this.applyText = applyText;
        this.couponCodeText = couponCodeText;
        this.couponDiscountText = couponDiscountText;
        this.descriptionText = descriptionText;
        this.recommendedText = recommendedText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static PromoCodeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent, when non-null, only supplies LayoutParams; the
        // explicit addView attaches the root and needs a parent if attachToParent is true.
        View root = inflater.inflate(R.layout.item_promo_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PromoCodeBinding bind(View rootView) {
        int id;
        // Lookup order is txt_apply, txt_coupan_code, txt_coupan_discount, txt_description,
        // txt_recommended; id is set before each search, so if several are absent the first of
        // these is reported.
        missingId: {
            id = R.id.txt_apply;
            // The generic lookup casts at this assignment, so a view with this id that is not an
            // AppCompatTextView throws ClassCastException instead of reaching the missing-id path.
            AppCompatTextView applyText = ViewBindings.findChildViewById(rootView, id);
            if (applyText == null) {
                break missingId;
            }

            id = R.id.txt_coupan_code;
            AppCompatTextView couponCodeText = ViewBindings.findChildViewById(rootView, id);
            if (couponCodeText == null) {
                break missingId;
            }

            id = R.id.txt_coupan_discount;
            AppCompatTextView couponDiscountText = ViewBindings.findChildViewById(rootView, id);
            if (couponDiscountText == null) {
                break missingId;
            }

            id = R.id.txt_description;
            AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.txt_recommended;
            AppCompatTextView recommendedText = ViewBindings.findChildViewById(rootView, id);
            if (recommendedText == null) {
                break missingId;
            }

            // The root cast happens only after all five lookups succeed; a root of another type
            // throws ClassCastException here.
            return new PromoCodeBinding((LinearLayoutCompat) rootView, applyText, couponCodeText,
                    couponDiscountText, descriptionText, recommendedText);
        }
        // Reached only through a break, with id naming the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds one course list item: inflate builds the item layout and bind resolves seventeen required
 * child views by id into final fields, plus the root itself. Lookups run in alphabetical order of
 * their id names and stop at the first absent one, which is reported by resource name in a
 * NullPointerException. The root is never looked up; it is cast and stored both as rootView and as
 * rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for item_torvobex_course_item. After bind returns, every public field is non-null.
 */
public final class CourseItemBinding {

    /**
     * This is the same object as rootLayout, and it is exposed through getRoot.
     */
    private final LinearLayout rootView;

    public final ProgressBar chapterProgress;

    public final AppCompatTextView courseCount;

    public final AppCompatTextView courseRating;

    public final AppCompatTextView courseUserCount;

    public final AppCompatImageView cover;

    public final AppCompatTextView discount;

    public final AppCompatTextView discountPercent;

    public final AppCompatTextView excludingTaxes;

    public final LinearLayoutCompat freeLayout;

    public final AppCompatTextView heading;

    public final RelativeLayout imageRoot;

    public final LinearLayoutCompat membershipLayout;

    public final AppCompatTextView plans;

    public final AppCompatTextView price;

    public final MaterialCardView rootCard;

    public final LinearLayout rootLayout;

    public final AppCompatTextView subHeading;

    public final LinearLayoutCompat textLayout;

    /**
     * Private, so bind is the only path to an instance and the non-null guarantee on every field
     * holds; the arguments are stored unchanged.
     */
    private CourseItemBinding(LinearLayout rootView,
            ProgressBar chapterProgress, AppCompatTextView courseCount,
            AppCompatTextView courseRating, AppCompatTextView courseUserCount,
            AppCompatImageView cover, AppCompatTextView discount,
            AppCompatTextView discountPercent, AppCompatTextView excludingTaxes,
            LinearLayoutCompat freeLayout, AppCompatTextView heading,
            RelativeLayout imageRoot, LinearLayoutCompat membershipLayout,
            AppCompatTextView plans, AppCompatTextView price,
            MaterialCardView rootCard, LinearLayout rootLayout,
            AppCompatTextView subHeading, LinearLayoutCompat textLayout) {
        this.rootView = rootView;
        this.chapterProgress = chapterProgress;
        this.courseCount = courseCount;
        this.courseRating = courseRating;
        this.courseUserCount = courseUserCount;
        this.cover = cover;
        this.discount = discount;
        this.discountPercent = discountPercent;
        this.excludingTaxes = excludingTaxes;
        this.freeLayout = freeLayout;
        this.heading = heading;
        this.imageRoot = imageRoot;
        this.membershipLayout = membershipLayout;
        this.plans = plans;
        this.price = price;
        this.rootCard = rootCard;
        this.rootLayout = rootLayout;
        this.subHeading = subHeading;
        this.textLayout = textLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since the addView below dereferences
     * it; with a real parent, attachToRoot false still lets it supply LayoutParams.
     */
    public static CourseItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_torvobex_course_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this item layout or a view with the same child ids; bind
     * neither inflates nor attaches anything.
     */
    public static CourseItemBinding bind(View rootView) {
        int id;
        // Each lookup assigns id before searching, so when a break leaves the block id holds
        // exactly the view that was missing; lookups that already succeeded are simply dropped.
        missingId: {
            id = R.id.chapter_progress;
            // findChildViewById is generic, so the found view is cast to the declared type at this
            // assignment; a view with the right id but another class throws ClassCastException
            // rather than reaching the missing-id path.
            ProgressBar chapterProgress = ViewBindings.findChildViewById(rootView, id);
            if (chapterProgress == null) {
                break missingId;
            }

            id = R.id.course_count;
            AppCompatTextView courseCount = ViewBindings.findChildViewById(rootView, id);
            if (courseCount == null) {
                break missingId;
            }

            id = R.id.course_rating;
            AppCompatTextView courseRating = ViewBindings.findChildViewById(rootView, id);
            if (courseRating == null) {
                break missingId;
            }

            id = R.id.course_user_count;
            AppCompatTextView courseUserCount = ViewBindings.findChildViewById(rootView, id);
            if (courseUserCount == null) {
                break missingId;
            }

            id = R.id.cover;
            AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.discount;
            AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
            if (discount == null) {
                break missingId;
            }

            id = R.id.discount_percent;
            AppCompatTextView discountPercent = ViewBindings.findChildViewById(rootView, id);
            if (discountPercent == null) {
                break missingId;
            }

            id = R.id.excluding_taxes;
            AppCompatTextView excludingTaxes = ViewBindings.findChildViewById(rootView, id);
            if (excludingTaxes == null) {
                break missingId;
            }

            // free_layout and membership_layout are both required, so a layout variant that omits
            // either one cannot be bound even if the caller never shows it.
            id = R.id.free_layout;
            LinearLayoutCompat freeLayout = ViewBindings.findChildViewById(rootView, id);
            if (freeLayout == null) {
                break missingId;
            }

            id = R.id.heading;
            AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }

            id = R.id.image_root;
            RelativeLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
            if (imageRoot == null) {
                break missingId;
            }

            id = R.id.membership_layout;
            LinearLayoutCompat membershipLayout = ViewBindings.findChildViewById(rootView, id);
            if (membershipLayout == null) {
                break missingId;
            }

            id = R.id.plans;
            AppCompatTextView plans = ViewBindings.findChildViewById(rootView, id);
            if (plans == null) {
                break missingId;
            }

            id = R.id.price;
            AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            // root_card is a child found by id; despite its name it is not the root, which is the
            // LinearLayout cast below.
            id = R.id.root_card;
            MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // Casting here means a root that is not a LinearLayout fails with ClassCastException,
            // but only after the fifteen lookups above succeed.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.sub_heading;
            AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, id);
            if (subHeading == null) {
                break missingId;
            }

            id = R.id.text_layout;
            LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups returned non-null.
            return new CourseItemBinding((LinearLayout) rootView, chapterProgress, courseCount,
                    courseRating, courseUserCount, cover, discount, discountPercent,
                    excludingTaxes, freeLayout, heading, imageRoot, membershipLayout, plans, price,
                    rootCard, rootLayout, subHeading, textLayout);
        }
        // getResourceName turns the int id into the package:id/name form, for example ending in
        // id/price when that view is the first one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

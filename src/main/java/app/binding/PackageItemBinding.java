/*
 * Binds a course-package list item to its two course images and titles, its counts, rating,
 * discount, heading, price and card views, plus the root itself. inflate creates the item and
 * hands the detached root to bind. bind looks up children one at a time inside nested null checks,
 * recording each id before its lookup. Success returns a holder with final references; any miss
 * falls out of the nesting to a single throw site that reports the last recorded id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for item_torvobex_package. Fourteen children are required, and the root must be a
 * LinearLayout. The first absent child stops binding and is reported by name.
 */
public final class PackageItemBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView firstImage;

    @NonNull
    public final AppCompatTextView firstTitle;

    @NonNull
    public final AppCompatTextView packageCount;

    @NonNull
    public final AppCompatTextView rating;

    @NonNull
    public final AppCompatImageView secondImage;

    @NonNull
    public final AppCompatTextView secondTitle;

    @NonNull
    public final AppCompatTextView userCount;

    @NonNull
    public final AppCompatTextView discount;

    @NonNull
    public final AppCompatTextView discountPercent;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatTextView moreCourses;

    @NonNull
    public final AppCompatTextView price;

    /**
     * A MaterialCardView found under R.id.root_card among the root's descendants, not the root
     * itself.
     */
    @NonNull
    public final MaterialCardView card;

    /**
     * bind assigns rootView here too, so container and getRoot() return the same LinearLayout.
     */
    @NonNull
    public final LinearLayout container;

    private PackageItemBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView firstImage,
                               @NonNull AppCompatTextView firstTitle, @NonNull AppCompatTextView packageCount,
                               @NonNull AppCompatTextView rating, @NonNull AppCompatImageView secondImage,
                               @NonNull AppCompatTextView secondTitle, @NonNull AppCompatTextView userCount,
                               @NonNull AppCompatTextView discount, @NonNull AppCompatTextView discountPercent,
                               @NonNull AppCompatTextView heading, @NonNull AppCompatTextView moreCourses,
                               @NonNull AppCompatTextView price, @NonNull MaterialCardView card,
                               @NonNull LinearLayout container) {
        this.root = root;
        this.firstImage = firstImage;
        this.firstTitle = firstTitle;
        this.packageCount = packageCount;
        this.rating = rating;
        this.secondImage = secondImage;
        this.secondTitle = secondTitle;
        this.userCount = userCount;
        this.discount = discount;
        this.discountPercent = discountPercent;
        this.heading = heading;
        this.moreCourses = moreCourses;
        this.price = price;
        this.card = card;
        this.container = container;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PackageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves parent untouched and uses it only for layout parameters; the
        // inflater then returns the item's own root, which bind requires.
        View root = inflater.inflate(R.layout.item_torvobex_package, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PackageItemBinding bind(@NonNull View rootView) {

        // Each lookup first stores its id here, so when the chain stops, the id names exactly the
        // child that was null.
        int id;
        missingId:
        {
            // Order matters for the message: when several children are missing, the one checked
            // first is reported. For example, with both course_rating and price absent, the
            // message names course_rating.
            id = R.id.course_first_image;
            AppCompatImageView firstImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstImage != null) {
                id = R.id.course_first_title;
                AppCompatTextView firstTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (firstTitle != null) {
                    id = R.id.course_package_count;
                    AppCompatTextView packageCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (packageCount != null) {
                        id = R.id.course_rating;
                        AppCompatTextView rating = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (rating != null) {
                            id = R.id.course_second_image;
                            AppCompatImageView secondImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                            if (secondImage != null) {
                                id = R.id.course_second_title;
                                AppCompatTextView secondTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                if (secondTitle != null) {
                                    id = R.id.course_user_count;
                                    AppCompatTextView userCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (userCount != null) {
                                        id = R.id.discount;
                                        AppCompatTextView discount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (discount != null) {
                                            id = R.id.discount_percent;
                                            // Each cast assumes the layout uses the declared view
                                            // type for that id; a different type throws
                                            // ClassCastException rather than the
                                            // NullPointerException below.
                                            AppCompatTextView discountPercent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (discountPercent != null) {
                                                id = R.id.heading;
                                                AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (heading != null) {
                                                    id = R.id.more_courses;
                                                    AppCompatTextView moreCourses = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (moreCourses != null) {
                                                        id = R.id.price;
                                                        AppCompatTextView price = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (price != null) {
                                                            id = R.id.root_card;
                                                            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                            if (card != null) {
                                                                // No lookup happens here: the root is cast to
                                                                // LinearLayout and reused as container, so a root of
                                                                // another type throws ClassCastException.
                                                                LinearLayout container = (LinearLayout) rootView;
                                                                // The arguments must follow the constructor's
                                                                // parameter order. Many share the AppCompatTextView
                                                                // type, so a swap would still compile and bind the
                                                                // wrong text view.
                                                                return new PackageItemBinding((LinearLayout) rootView, firstImage, firstTitle, packageCount,
                                                                        rating, secondImage, secondTitle, userCount, discount, discountPercent,
                                                                        heading, moreCourses, price, card, container);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a failed null check, because every successful path returns inside
            // the nesting.
            break missingId;
        }
        // getResourceName turns the numeric id into its full package:type/entry form for the
        // message; for example, a missing price yields a name ending in id/price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a membership list item: an animation view, heading, price and subheading looked up by id,
 * plus the root itself exposed as container. inflate builds the tree and passes its root to bind.
 * bind checks the children in a fixed order and throws on the first absent one, naming it. The
 * resulting holder keeps only final references to the views it found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for item_torvobex_membership. All four looked-up children are required, and the root must
 * be a LinearLayout.
 */
public final class MembershipItemBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatTextView price;

    /**
     * bind assigns rootView here as well as to root, so this field and getRoot() return the same
     * view.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatTextView subheading;

    private MembershipItemBinding(@NonNull LinearLayout root, @NonNull LottieAnimationView animationView,
                                  @NonNull AppCompatTextView heading, @NonNull AppCompatTextView price,
                                  @NonNull LinearLayout container, @NonNull AppCompatTextView subheading) {
        this.root = root;
        this.animationView = animationView;
        this.heading = heading;
        this.price = price;
        this.container = container;
        this.subheading = subheading;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MembershipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the item's own root, which bind needs. When
        // attachToParent is true, the view is added to the parent afterwards.
        View root = inflater.inflate(R.layout.item_torvobex_membership, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MembershipItemBinding bind(@NonNull View rootView) {

        int id;
        // id is updated before every lookup, so after the block it names the child that was not
        // found. For example, with animationView, heading and price present but subheading absent,
        // the message names R.id.subheading.
        missingId:
        {
            id = R.id.animationView;
            // LottieAnimationView is the Lottie library's animation view; the cast throws
            // ClassCastException if the layout puts another view type under this id.
            LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (animationView != null) {
                id = R.id.heading;
                AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (heading != null) {
                    id = R.id.price;
                    AppCompatTextView price = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (price != null) {
                        // No lookup happens here: the cast reuses rootView and throws
                        // ClassCastException if the root is not a LinearLayout.
                        LinearLayout container = (LinearLayout) rootView;
                        id = R.id.subheading;
                        AppCompatTextView subheading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                        if (subheading != null) {
                            return new MembershipItemBinding((LinearLayout) rootView, animationView, heading, price,
                                    container, subheading);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

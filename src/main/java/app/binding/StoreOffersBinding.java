/*
 * Binds a store-offers section: a ViewPager with a DotsIndicator, an offer container, and two
 * included sections wrapped as NoContentLayoutBinding and TitleLayoutBinding. inflate creates the
 * tree, and bind walks the children in order, binding each included section as soon as its view is
 * found. Any missing view, here or inside a nested section, stops binding with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for item_torvobex_store_offers. It wraps two nested bindings along with its own three
 * required views.
 */
public final class StoreOffersBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Indicator view from the viewpagerdotsindicator library. bind only finds it; it does not
     * attach it to storeOffersPager.
     */
    @NonNull
    public final DotsIndicator dotsIndicator;

    @NonNull
    public final NoContentLayoutBinding layoutNoContent;

    @NonNull
    public final LinearLayout offerContainer;

    @NonNull
    public final ViewPager storeOffersPager;

    @NonNull
    public final TitleLayoutBinding titleLayout;

    private StoreOffersBinding(@NonNull LinearLayout root, @NonNull DotsIndicator dotsIndicator,
                               @NonNull NoContentLayoutBinding layoutNoContent, @NonNull LinearLayout offerContainer,
                               @NonNull ViewPager storeOffersPager, @NonNull TitleLayoutBinding titleLayout) {
        this.root = root;
        this.dotsIndicator = dotsIndicator;
        this.layoutNoContent = layoutNoContent;
        this.offerContainer = offerContainer;
        this.storeOffersPager = storeOffersPager;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static StoreOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the section's own root for bind. Any given parent only
        // supplies layout parameters, and the view is added to it afterwards when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_torvobex_store_offers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreOffersBinding bind(@NonNull View rootView) {

        // id names the last lookup attempted in this method; errors thrown from the nested bind
        // calls carry their own ids instead.
        int id;
        missingId:
        {
            id = R.id.dots_indicator;
            DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator != null) {
                id = R.id.layout_no_content;
                View layoutNoContent = ViewBindings.findChildViewById(rootView, id);
                if (layoutNoContent != null) {
                    // Binds the nested section right after finding it. A missing heading, image or
                    // sub-heading inside it therefore throws from NoContentLayoutBinding.bind
                    // before offer_container is even checked.
                    NoContentLayoutBinding noContentLayout = NoContentLayoutBinding.bind(layoutNoContent);
                    id = R.id.offer_container;
                    LinearLayout offerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (offerContainer != null) {
                        id = R.id.store_offers_pager;
                        ViewPager storeOffersPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
                        if (storeOffersPager != null) {
                            id = R.id.title_layout;
                            View titleLayout = ViewBindings.findChildViewById(rootView, id);
                            if (titleLayout != null) {
                                // Same nesting for the title section: it must be a
                                // LinearLayoutCompat containing txt_hello, or
                                // TitleLayoutBinding.bind throws.
                                TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

                                // Reached only when every lookup and both nested bindings
                                // succeeded; the root cast requires a LinearLayout.
                                return new StoreOffersBinding((LinearLayout) rootView, dotsIndicator, noContentLayout,
                                        offerContainer, storeOffersPager, binding_titleLayout);
                            }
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

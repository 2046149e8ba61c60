/*
 * Binds a shimmer placeholder made of a ShimmerFrameLayout root and four included cards. The first
 * card is bound through CardItemBinding2 and the other three through CoverCardBinding. bind finds
 * each card's view by id and builds that card's own binding from it before moving to the next
 * card. The first id not found ends the walk with a NullPointerException naming it. The root is
 * held both as the private rootView and the public shimmerLayout.
 */
package app.binding;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gdclive.courses.R;

import androidx.viewbinding.ViewBindings;

public final class ShimmerCardsBinding {

    private final ShimmerFrameLayout rootView;
    public final CardItemBinding2 card1;
    public final CoverCardBinding card2;
    public final CoverCardBinding card3;
    public final CoverCardBinding card4;
    public final ShimmerFrameLayout shimmerLayout;

    private ShimmerCardsBinding(ShimmerFrameLayout rootView, CardItemBinding2 card1, CoverCardBinding card2, CoverCardBinding card3, CoverCardBinding card4, ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.shimmerLayout = shimmerLayout;
    }

    /**
     * Each nested bind runs on the found card view as soon as it is located, so any exception it
     * throws propagates before later card ids are searched. missingId is set before each outer
     * search, so a missing card_3 after cards 1 and 2 are found reports card_3.
     */
    public static ShimmerCardsBinding bind(View view) {
        int missingId = R.id.card_1;
        View cardView1 = ViewBindings.findChildViewById(view, R.id.card_1);
        if(cardView1 != null) {
            CardItemBinding2 card1 = CardItemBinding2.bind(cardView1);
            missingId = R.id.card_2;
            View cardView2 = ViewBindings.findChildViewById(view, R.id.card_2);
            if(cardView2 != null) {
                CoverCardBinding card2 = CoverCardBinding.bind(cardView2);
                missingId = R.id.card_3;
                View cardView3 = ViewBindings.findChildViewById(view, R.id.card_3);
                if(cardView3 != null) {
                    CoverCardBinding card3 = CoverCardBinding.bind(cardView3);
                    missingId = R.id.card_4;
                    View cardView4 = ViewBindings.findChildViewById(view, R.id.card_4);
                    if(cardView4 != null) {
                        CoverCardBinding card4 = CoverCardBinding.bind(cardView4);
                        ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout)view;
                        return new ShimmerCardsBinding(shimmerLayout, card1, card2, card3, card4, shimmerLayout);
                    }
                }
            }
        }

        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public ShimmerFrameLayout getRoot() {
        return this.rootView;
    }
}

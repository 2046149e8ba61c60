/*
 * Turns an already inflated shimmer placeholder layout into typed handles. bind looks up four
 * child card views by id in a fixed order, wraps each in a CardItemBinding2, and keeps the root
 * ShimmerFrameLayout. There is no inflate method, so the caller supplies the inflated root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gdclive.courses.R;

/**
 * Plain view binding for layout_live_session_shimmer: a shimmer holding four included placeholder
 * cards, each bound with CardItemBinding2 (LiveSessionBinding.shimmer).
 */
public final class LiveSessionShimmerBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;
    @NonNull
    public final CardItemBinding2 card1;
    @NonNull
    public final CardItemBinding2 card2;
    @NonNull
    public final CardItemBinding2 card3;
    @NonNull
    public final CardItemBinding2 card4;

    private LiveSessionShimmerBinding(@NonNull ShimmerFrameLayout rootView, @NonNull CardItemBinding2 card1,
                                      @NonNull CardItemBinding2 card2, @NonNull CardItemBinding2 card3,
                                      @NonNull CardItemBinding2 card4) {
        this.rootView = rootView;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
    }

    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveSessionShimmerBinding bind(@NonNull View rootView) {
        // Array order decides which card lands in card1 through card4, and which id is reported
        // first when several are absent.
        int[] ids = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4};
        CardItemBinding2[] cards = new CardItemBinding2[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View card = ViewBindings.findChildViewById(rootView, ids[i]);
            if (card == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            cards[i] = CardItemBinding2.bind(card);
        }
        // The cast throws ClassCastException if rootView is not a ShimmerFrameLayout. With four
        // ids and a throw on any gap, cards[0] through cards[3] are all filled by this point.
        return new LiveSessionShimmerBinding((ShimmerFrameLayout) rootView, cards[0], cards[1], cards[2], cards[3]);
    }
}

/*
 * Looks up every view of the live sessions layout once and exposes each one as a final field,
 * failing at once when any required view is missing. inflate builds the view tree and then binds
 * it. bind walks the ids in a fixed order and wraps the nested shimmer layout in its own binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.gdclive.courses.R;

/**
 * Plain view binding for fragment_live_sessions (app.livesessions.LiveSessionsFragment): the
 * upcoming/past chips, both lists with their empty states, the load-more bar and the shimmer.
 * The root is the SwipeRefreshLayout, exposed again as refreshLayout.
 */
public final class LiveSessionBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayoutCompat upcomingChip;
    @NonNull
    public final AppCompatTextView upcomingChipText;
    @NonNull
    public final LinearLayoutCompat pastChip;
    @NonNull
    public final AppCompatTextView pastChipText;
    @NonNull
    public final RecyclerView upcomingList;
    @NonNull
    public final AppCompatTextView upcomingEmpty;
    @NonNull
    public final ProgressBar upcomingLoadMore;
    @NonNull
    public final RecyclerView pastList;
    @NonNull
    public final AppCompatTextView pastEmpty;
    /**
     * A binding of its own, made from the view with id shimmer, so its children are reached
     * through it.
     */
    @NonNull
    public final LiveSessionShimmerBinding shimmer;

    private LiveSessionBinding(@NonNull SwipeRefreshLayout rootView, @NonNull NestedScrollView scrollView,
                               @NonNull LinearLayoutCompat upcomingChip, @NonNull AppCompatTextView upcomingChipText,
                               @NonNull LinearLayoutCompat pastChip, @NonNull AppCompatTextView pastChipText,
                               @NonNull RecyclerView upcomingList, @NonNull AppCompatTextView upcomingEmpty,
                               @NonNull ProgressBar upcomingLoadMore, @NonNull RecyclerView pastList,
                               @NonNull AppCompatTextView pastEmpty, @NonNull LiveSessionShimmerBinding shimmer) {
        this.rootView = rootView;
        this.refreshLayout = rootView;
        this.scrollView = scrollView;
        this.upcomingChip = upcomingChip;
        this.upcomingChipText = upcomingChipText;
        this.pastChip = pastChip;
        this.pastChipText = pastChipText;
        this.upcomingList = upcomingList;
        this.upcomingEmpty = upcomingEmpty;
        this.upcomingLoadMore = upcomingLoadMore;
        this.pastList = pastList;
        this.pastEmpty = pastEmpty;
        this.shimmer = shimmer;
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand; attachToParent true needs a
        // non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_live_sessions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The inflated root goes through the same checks as a view passed to bind directly.
        return bind(root);
    }

    @NonNull
    public static LiveSessionBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it names the first view found
        // missing.
        int id;
        // Each lookup breaks out of this labeled block on null; only a run that finds all eleven
        // views reaches the return.
        missingId:
        {
            // The order matters only for the error: if both scroll_view and past_list are absent,
            // scroll_view is reported.
            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) break missingId;
            id = R.id.upcoming_chip;
            LinearLayoutCompat upcomingChip = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (upcomingChip == null) break missingId;
            id = R.id.upcoming_chip_text;
            AppCompatTextView upcomingChipText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (upcomingChipText == null) break missingId;
            id = R.id.past_chip;
            LinearLayoutCompat pastChip = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (pastChip == null) break missingId;
            id = R.id.past_chip_text;
            AppCompatTextView pastChipText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (pastChipText == null) break missingId;
            id = R.id.upcoming_list;
            RecyclerView upcomingList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (upcomingList == null) break missingId;
            id = R.id.upcoming_empty;
            AppCompatTextView upcomingEmpty = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (upcomingEmpty == null) break missingId;
            id = R.id.upcoming_load_more;
            ProgressBar upcomingLoadMore = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (upcomingLoadMore == null) break missingId;
            id = R.id.past_list;
            RecyclerView pastList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (pastList == null) break missingId;
            id = R.id.past_empty;
            AppCompatTextView pastEmpty = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (pastEmpty == null) break missingId;
            id = R.id.shimmer;
            // Kept as a plain View because only its children are used, through the nested binding.
            View shimmer = ViewBindings.findChildViewById(rootView, id);
            if (shimmer == null) break missingId;
            LiveSessionShimmerBinding binding_shimmer = LiveSessionShimmerBinding.bind(shimmer);
            // The root must be a SwipeRefreshLayout, or the cast throws ClassCastException.
            return new LiveSessionBinding((SwipeRefreshLayout) rootView, scrollView, upcomingChip, upcomingChipText,
                    pastChip, pastChipText, upcomingList, upcomingEmpty, upcomingLoadMore, pastList, pastEmpty,
                    binding_shimmer);
        }
        // getResourceName turns the id into its resource name for the message; the exception is a
        // NullPointerException even though no null was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Keeps a filtered copy of the fragment's discussion entries and derives its rows from three
 * pieces of state: showCreatePost, the filtered posts and the unfiltered count received. Filtering
 * happens only while entries are copied in setEntries, so setBlockedUsers has to come first for a
 * block to hide posts. Positions are shifted by offset() so post indexes start after the optional
 * create row. The loading row's bind calls fragment.loadFeed guarded by the static isFeedLoading
 * flag.
 */
package app.store;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.DiscussionFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.GroupEntity;
import com.galridex.reader.models.BlockedUser;
import com.galridex.reader.models.BlockedUsersList;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A discussion feed. Rows, in order: the "start a discussion" row when added, the posts (those of
 * blocked users left out), and, while the last page of 12 came back full, a loading row that asks
 * the fragment for the next page once (isFeedLoading stays set until the page arrives). A post
 * opens its detail screen with the post and, in a course, the course extras.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int PAGE_SIZE = 12;
    static final int TYPE_CREATE_POST = 0;
    static final int TYPE_POST = 1;
    static final int TYPE_LOADING = 2;

    /** Set while a next page is being fetched; the fragment clears it when the request ends. */
    public static boolean isFeedLoading = false;

    private final DiscussionFragment fragment;
    private final String feedType;
    private final boolean fromCourseTab;
    private final String circleId;
    private final String courseId;
    private final String itemId;
    private final boolean isCourseDownloaded;
    private final boolean isSample;
    /**
     * Rebuilt from scratch on every setEntries from the full list the fragment passes. The
     * fragment's list itself is not held.
     */
    private final ArrayList<DiscussionEntity> posts = new ArrayList<>();
    private final ArrayList<GroupEntity> groups = new ArrayList<>();
    /**
     * A set gives constant-time lookups while each entry is checked during filtering.
     */
    private final Set<String> blockedUserIds = new HashSet<>();
    private boolean showCreatePost = false;
    /** Entries received, blocked ones included: paging counts what the server sent. */
    private int receivedCount = 0;

    public FeedAdapter(DiscussionFragment fragment, String feedType, boolean fromCourseTab, String circleId, String courseId,
                       String itemId, boolean isCourseDownloaded, boolean isSample) {
        this.fragment = fragment;
        this.feedType = feedType;
        this.fromCourseTab = fromCourseTab;
        this.circleId = circleId;
        this.courseId = courseId;
        this.itemId = itemId;
        this.isCourseDownloaded = isCourseDownloaded;
        this.isSample = isSample;
    }

    public void setBlockedUsers(BlockedUsersList blockedUsers) {
        blockedUserIds.clear();
        for (BlockedUser user : blockedUsers) {
            // Null ids are not added, so the set never contains null. An entry whose owner id is
            // null is therefore always kept.
            if (user.getUserId() != null) {
                blockedUserIds.add(user.getUserId());
            }
        }
    }

    /** Shows the fragment's entries (all pages so far). */
    public void setEntries(ArrayList<DiscussionEntity> entries) {
        posts.clear();
        for (DiscussionEntity entry : entries) {
            if (!blockedUserIds.contains(entry.getOwnerId())) {
                posts.add(entry);
            }
        }
        // The unfiltered size drives paging. With skip 0 and 12 entries of which 3 are blocked, 9
        // posts show, but 12 >= 0 + 12 still adds the loading row.
        receivedCount = entries.size();
        notifyDataSetChanged();
    }

    public void clearItems() {
        posts.clear();
        receivedCount = 0;
        // Also hides the create row, so addCreatePostItem must be called again for it to return.
        showCreatePost = false;
        notifyDataSetChanged();
    }

    public void addCreatePostItem() {
        showCreatePost = true;
        notifyDataSetChanged();
    }

    /** Rebinds the "start a discussion" row. */
    public void refreshPostingStatus() {
        if (showCreatePost) {
            // When shown, the create row is always position 0.
            notifyItemChanged(0);
        }
    }

    /** Groups the user can post to; the feed itself does not carry them. */
    public ArrayList<GroupEntity> getGroups() {
        return groups;
    }

    private boolean hasMorePages() {
        // The loading row appears only while the last page came back full. With skip 12, receiving
        // 24 gives 24 >= 24, which is true, while receiving 20 gives false. Receiving 0 never
        // shows the row.
        return receivedCount > 0 && receivedCount >= fragment.getSkipCount() + PAGE_SIZE;
    }

    private int offset() {
        return showCreatePost ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: with the create row shown, 9 posts and more pages, the count is 1 + 9 + 1 = 11.
        return offset() + posts.size() + (hasMorePages() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < offset()) {
            return TYPE_CREATE_POST;
        }
        // With the create row shown, position 0 is that row, positions 1 to posts.size() are
        // posts, and position posts.size() + 1 is the loading row.
        return position - offset() < posts.size() ? TYPE_POST : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_CREATE_POST:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.feed_create_post_item, parent, false)) { };
            case TYPE_LOADING:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_loading_footer, parent, false)) { };
            default:
                return new PostHolder(inflater.inflate(R.layout.feed_post_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the view type rather than the holder class, because the create and loading
        // rows are both plain anonymous holders.
        switch (getItemViewType(position)) {
            case TYPE_CREATE_POST:
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(v.getContext(), StartDiscussionActivity.class);
                    intent.putExtra("IS_COURSE", fromCourseTab);
                    intent.putExtra("CIRCLE_ID", circleId);
                    v.getContext().startActivity(intent);
                });
                return;
            case TYPE_LOADING:
                if (!isFeedLoading) {
                    isFeedLoading = true;
                    // The flag is static, so it is shared by every FeedAdapter instance. While one
                    // feed is fetching, another feed's loading row does not start a request.
                    fragment.loadFeed(feedType);
                }
                return;
            default:
                // Subtracting offset() turns the adapter position into an index in posts.
                bindPost((PostHolder) holder, posts.get(position - offset()));
        }
    }

    private void bindPost(PostHolder row, DiscussionEntity post) {
        row.name.setText(post.getName());
        row.date.setText(post.getCreatedDate());
        // The HTML body is flattened to plain text and trimmed. A null body shows as empty.
        row.text.setText(post.getPostHtml() == null ? "" : Html.fromHtml(post.getPostHtml(), Html.FROM_HTML_MODE_COMPACT).toString().trim());
        // The avatar is cropped to a circle, and the default avatar drawable is shown if loading
        // fails.
        Glide.with(row.itemView.getContext()).load(post.getProfileImageUrl()).apply(RequestOptions.circleCropTransform())
                .error(R.drawable.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(row.avatar);
        row.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PostDetailActivity.class);
            intent.putExtra("comments_data", post);
            // The course extras are sent only from the course tab, while IS_SAMPLE is sent on
            // every open.
            if (fromCourseTab) {
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("ITEM_ID", itemId);
                intent.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
            }
            intent.putExtra("IS_SAMPLE", isSample);
            v.getContext().startActivity(intent);
        });
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView date;
        final TextView text;

        PostHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.feed_post_avatar);
            name = itemView.findViewById(R.id.feed_post_name);
            date = itemView.findViewById(R.id.feed_post_date);
            text = itemView.findViewById(R.id.feed_post_text);
        }
    }
}

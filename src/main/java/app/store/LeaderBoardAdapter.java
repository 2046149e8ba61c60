/*
 * Shows a leaderboard in a RecyclerView as one header row followed by one row per entry, with
 * profile pictures loaded through Glide and cropped to circles. The six-argument constructor takes
 * the leaderboard activity and turns on header mode. In header mode, row 0 shows the given user's
 * own name, rank, marks and picture, and binding the last row may ask that activity to load more.
 * The two-argument constructor leaves header mode off, so row 0 shows localized column titles and
 * no paging happens. The static loadingMore flag gates paging, and refresh redraws after the list
 * grows.
 */
package app.store;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LeaderBoardActivity;
import com.galridex.reader.entities.LeaderBoardEntity;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LeaderBoardEntity> entries;
    private Context context;
    /**
     * Only set by the header-mode constructor; the paging code runs only in header mode, so it is
     * not read while null.
     */
    private LeaderBoardActivity activity;
    private boolean headerMode;
    private String headerMarks;
    private String headerRank;
    private String headerName;
    private String headerProfileUrl;
    private ApplicationLevel appLevel;
    private RequestManager imageLoader;

    /**
     * Shared by every adapter instance; this class only sets it to true, so further load requests
     * stay off until other code clears it.
     */
    public static boolean loadingMore = false;

    public LeaderBoardAdapter(LeaderBoardActivity context, ArrayList<LeaderBoardEntity> entries, String name, String rank, String marks, String profileUrl) {
        this.entries = entries;
        this.activity = context;
        this.headerMode = true;
        this.headerName = name;
        this.headerMarks = marks;
        this.headerRank = rank;
        this.headerProfileUrl = profileUrl;
        this.context = context;
        appLevel = ApplicationLevel.getInstance();
        imageLoader = Glide.with(this.context);
    }

    public LeaderBoardAdapter(Context context, ArrayList<LeaderBoardEntity> entries) {
        this.entries = entries;
        this.context = context;
        this.headerMode = false;
        appLevel = ApplicationLevel.getInstance();
        imageLoader = Glide.with(this.context);
    }

    /**
     * Adapter positions run from 0 to entries.size() because of the header row, so a position
     * equal to the size is the last row: with 5 entries the rows are 0 to 5, and 5 is last.
     */
    private boolean isLastPosition(int position) {
        if (this.entries.size() == position) {
            return true;
        } else {
            return false;
        }
    }

    private void checkLoadMore() {

        // More is requested only when the list holds at least the activity's skip plus 12 entries;
        // with skip 24 the list needs 36 or more, so a shorter list triggers no request.
        if (entries.size() < activity.getSkip() + 12) {
            return;
        }
        loadingMore = true;
        activity.loadLeaderBoard();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return this.entries.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaderBoardViewHolder viewHolder = ((LeaderBoardViewHolder) holder);

        // The paging check runs as the last row is bound, before that row's content is filled.
        if (headerMode && isLastPosition(position) && !loadingMore) {
            checkLoadMore();
        }
        // Row 0 is the header; entries start at position 1
        if (position == 0) {

            // Header text is bolded here and entry rows are reset to normal below, because a
            // recycled holder keeps whatever typeface it last had.
            viewHolder.nameView.setTypeface(viewHolder.nameView.getTypeface(), Typeface.BOLD);
            viewHolder.rankView.setTypeface(viewHolder.rankView.getTypeface(), Typeface.BOLD);
            viewHolder.marksView.setTypeface(viewHolder.marksView.getTypeface(), Typeface.BOLD);

            if (!headerMode) {
                viewHolder.nameView.setText(appLevel.getLocalizedString(R.string.name, "name"));
                viewHolder.marksView.setText(appLevel.getLocalizedString(R.string.marks, "marks"));
                viewHolder.rankView.setText(appLevel.getLocalizedString(R.string.rank, "rank"));
                // Hidden for the column-title header; the entry branch sets it visible again for
                // the same recycling reason.
                viewHolder.profileImageView.setVisibility(View.INVISIBLE);
                return;
            }

            viewHolder.nameView.setText(headerName);
            viewHolder.marksView.setText(headerMarks);
            viewHolder.rankView.setText(headerRank);

            // Glide loads the URL, crops it to a circle, falls back to the avatar drawable on
            // error, and cross-fades into the image view.
            imageLoader.load(headerProfileUrl).apply(RequestOptions.circleCropTransform()).error(R.drawable.avatar).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.profileImageView);
        } else {
            // Minus one because row 0 is the header, so row 1 shows entries.get(0).
            LeaderBoardEntity leaderBoardEntity = entries.get(position - 1);
            viewHolder.nameView.setTypeface(Typeface.create(viewHolder.nameView.getTypeface(), Typeface.NORMAL));
            viewHolder.rankView.setTypeface(Typeface.create(viewHolder.rankView.getTypeface(), Typeface.NORMAL));
            viewHolder.marksView.setTypeface(Typeface.create(viewHolder.marksView.getTypeface(), Typeface.NORMAL));
            viewHolder.profileImageView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(leaderBoardEntity.getName());
            viewHolder.marksView.setText(leaderBoardEntity.getMarksObtainer());
            viewHolder.rankView.setText(String.valueOf(leaderBoardEntity.getRank()));

            imageLoader.load(leaderBoardEntity.getProfileImageUrl()).apply(RequestOptions.circleCropTransform()).error(R.drawable.avatar).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.profileImageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_item, parent, false);
        return new LeaderBoardViewHolder(itemView);
    }

    private class LeaderBoardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView rankView;
        private TextView marksView;
        private ImageView profileImageView;


        public LeaderBoardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.profile_name);
            rankView = (TextView) itemView.findViewById(R.id.rank_text_view);
            marksView = (TextView) itemView.findViewById(R.id.marks_text_view);
            profileImageView = (ImageView) itemView.findViewById(R.id.profile_pic);
        }
    }

    /**
     * Redraws all rows; the adapter holds the caller's list by reference, so entries added to that
     * list appear after this call.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}

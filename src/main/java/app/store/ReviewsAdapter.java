/*
 * Lists course reviews with author, rating, date, tags and avatar, and lets users delete their own
 * reviews. In detail mode, binding the last row can ask the host ReviewDetailActivity for the next
 * page, guarded by a static loading flag. A delete removes the row from the list at once, then
 * posts a delete request through a DeleteReviewTask. When that task ends, the course detail screen
 * is notified, but only in list mode. The second constructor always uses detail mode and keeps the
 * activity for paging.
 */
package app.store;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ReviewDetailActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.entities.ReviewsEntity;

import com.bumptech.glide.request.RequestOptions;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one flag serves every instance. Binding skips paging while the flag is true, and
     * this class only ever sets it to true.
     */
    public static boolean isLoadingMore = false;

    private Context context;
    private ApplicationLevel applicationLevel;
    private ArrayList<ReviewsEntity> reviews;
    private String courseId;
    private boolean isDetailMode;
    /**
     * Set only by the second constructor; paging reads its skip count and asks it to load more
     * reviews.
     */
    private ReviewDetailActivity detailActivity;
    private DeleteReviewTask deleteTask;
    private com.bumptech.glide.RequestManager imageManager;


    private class ReviewViewHolder extends RecyclerView.ViewHolder{

        private TextView reviewTextView;
        private RatingBar ratingBar;
        private TextView profileNameView;
        private ImageView profilePicView;
        private ImageView deleteButton;
        private TextView verifiedTag;
        private TextView timestampView;
        private TextView featuredTag;
        private TextView myReviewTag;

        public ReviewViewHolder(View view){
            super(view);
            reviewTextView = (TextView) view.findViewById(R.id.user_review_text_view);
            myReviewTag = (TextView) view.findViewById(R.id.my_review_tag_text_view);
            featuredTag = (TextView) view.findViewById(R.id.featured_tag_text_view);
            verifiedTag = (TextView) view.findViewById(R.id.verified_tag_text_view);
            profileNameView = (TextView) view.findViewById(R.id.profile_name);
            timestampView = (TextView) view.findViewById(R.id.timestamp);
            deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
            ratingBar = (RatingBar) view.findViewById(R.id.user_rating_bar);
            profilePicView = (ImageView) view.findViewById(R.id.profile_pic);
        }
    }

    public ReviewsAdapter(Context context, ArrayList<ReviewsEntity> reviews, String courseId, boolean detailMode){
        this.reviews = reviews;
        this.context = context;
        isDetailMode = detailMode;
        this.courseId = courseId;
        applicationLevel = ApplicationLevel.getInstance();
        imageManager = Glide.with(this.context);
    }

    public ReviewsAdapter(ReviewDetailActivity context, ArrayList<ReviewsEntity> reviews, String courseId){
        this.reviews = reviews;
        this.context = context;
        this.detailActivity = context;
        isDetailMode = true;
        this.courseId = courseId;
        applicationLevel = ApplicationLevel.getInstance();
        imageManager = Glide.with(this.context);
    }

    /**
     * True only for the final index, for example pos 11 in a list of 12.
     */
    private boolean isLastItem(int pos){
        if((reviews.size() - 1) == pos){
            return true;
        }
        return false;
    }

    /**
     * Only one delete is tracked. Starting another marks the previous task cancelled without
     * interrupting it; it still finishes its request and reports completion.
     */
    private void deleteReview(String reviewId){
        if(this.deleteTask != null){
            this.deleteTask.cancel(false);
        }

        this.deleteTask = new DeleteReviewTask();
        this.deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewId);
    }

    private void onDeleteClicked(ReviewViewHolder view, View v){
        // The position is read at click time rather than captured at bind, because earlier
        // removals shift rows. NO_POSITION means the row is leaving or the layout is pending, and
        // the click is then ignored.
        int adapterpos = view.getAdapterPosition();
        if(adapterpos == RecyclerView.NO_POSITION){
            return;
        }
        String reviewId = reviews.get(adapterpos).getId();
        // The row leaves the list and the screen before the server is asked.
        reviews.remove(adapterpos);
        notifyItemRemoved(adapterpos);
        deleteReview(reviewId);
    }

    private void loadMoreIfNeeded(){

        // Only request another page once the current page of 12 is full
        int n = 12;
        // For example, skip 0 with 12 reviews loaded asks for more. Skip 12 with 20 loaded stops,
        // because 20 is less than 24.
        if(reviews.size() < detailActivity.getSkip() + n){
            return;
        }
        isLoadingMore = true;
        detailActivity.loadReviews();

    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * An inner class, so it reads the adapter's context, courseId and mode directly.
     */
    public class DeleteReviewTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String deleted = "false";

            if(AppUtils.isNetworkConnected(context)){
                ApiResponse res = new ApiResponse("", AppUtils.sessionCount);

                // For example, course C and review R give "/courses/C/review/R/delete", posted
                // with an empty parameter map.
                String endpoint = "/courses/" + courseId + "/review/" + strings[0] + "/delete";
                HashMap<String,String> params = new HashMap<>();

                try {
                    res = ApiClient.post(endpoint, params);

                    if(!res.getBody().equals("Auth token do not match")){

                        if(res.getStatusCode() == 200){
                            deleted = "true";
                        }
                    } else{
                        return "Auth token do not match";
                    }

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    deleted = "false";
                }
            } else{
                return "no_internet";
            }
            return deleted;
        }

        @Override
        protected void onCancelled(String message) {
            onPostExecute(message);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            // In list mode the context must be a StoreCourseDetailActivity, and it is called
            // whatever string the task returned. In detail mode nothing happens here.
            if(!isDetailMode){
                StoreCourseDetailActivity act = (StoreCourseDetailActivity) context;
                act.onReviewDeleted();
            }

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ReviewViewHolder view = (ReviewViewHolder) viewHolder;

        // Reaching the last row in detail mode triggers paging, unless a load is already marked as
        // in progress.
        if(isDetailMode && isLastItem(position)){
            if(!isLoadingMore){
                loadMoreIfNeeded();
            }
        }

        ReviewsEntity entity = reviews.get(position);

        view.profileNameView.setText(entity.getOwnerName());
        view.reviewTextView.setText(entity.getReviewTextm());
        view.ratingBar.setRating(entity.getRating());
        view.timestampView.setText(entity.getCreatedDate());

        // Each tag sets its visibility both ways, because row views are recycled from other
        // reviews.
        if(entity.isFeatured()){
            view.featuredTag.setText(applicationLevel.getLocalizedString(R.string.featured, "featured"));
            view.featuredTag.setVisibility(View.VISIBLE);
        } else{
            view.featuredTag.setVisibility(View.GONE);
        }

        // The delete button appears only on the user's own reviews, together with the my-review
        // tag.
        if(entity.isMyReview()){
            view.myReviewTag.setText(applicationLevel.getLocalizedString(R.string.my_review, "my_review"));
            view.myReviewTag.setVisibility(View.VISIBLE);
            view.deleteButton.setVisibility(View.VISIBLE);
        } else{
            view.myReviewTag.setVisibility(View.GONE);
            view.deleteButton.setVisibility(View.GONE);
        }

        if(entity.isVerifiedPurchase()){
            view.verifiedTag.setText(applicationLevel.getLocalizedString(R.string.verified, "verified"));
            view.verifiedTag.setVisibility(View.VISIBLE);
        } else{
            view.verifiedTag.setVisibility(View.GONE);
        }

        ((RequestBuilder) imageManager.load(entity.getProfileImageUrl())
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.avatar))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(view.profilePicView);

        // The listener gets the holder rather than a position, so the click resolves its row only
        // when it happens.
        view.deleteButton.setOnClickListener(v -> onDeleteClicked(view, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.gdclive.courses.R.layout.course_reviews_list_item, parent, false);
        ReviewsAdapter.ReviewViewHolder pvh = new ReviewsAdapter.ReviewViewHolder(v);
        return pvh;
    }

    /**
     * Rebinds every row. Use it after changing the list passed to the constructor, which this
     * adapter holds by reference.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

}

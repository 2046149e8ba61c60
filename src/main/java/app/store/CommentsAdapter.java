/*
 * Renders the comments of one discussion feed inside a CommentDetailActivity and handles each
 * comment's actions. Each row shows an avatar, the name with an admin badge, HTML comment text
 * with clickable links, the time and an optional image. Rows from blocked users hide that content
 * behind a tappable unblock prompt. An overflow menu offers report and block for other people's
 * comments and hides them for the viewer's own. Delete runs as a DeleteCommentTask on a background
 * pool thread with a shared spinner, and on success pushes the shortened list and feed id into
 * static fields of DiscussionFragment; block and unblock go through ReportSuccessDialog, whose
 * callback flips the entity's flag and redraws that row.
 */
package app.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.ReportBlockActivity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.models.BlockedUser;
import com.galridex.reader.models.BlockedUsersList;

import api.ApiClient;
import api.ApiResponse;
import utils.AppUtils;
import app.common.UrlClickMovementMethod;
import app.common.UserSession;
import app.library.DiscussionFragment;
import app.library.ReportSuccessDialog;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final CommentDetailActivity activity;
    /**
     * Taken by reference from the DiscussionEntity, so additions and removals here change that
     * entity's list. It may be null, which getItemCount and addComment both handle.
     */
    private ArrayList<CommentsEntity> comments;
    private final String feedId;
    private final ApplicationLevel appLevel;
    /**
     * The signed-in user's id, read once at construction. It is compared case-insensitively with
     * each comment's author to choose the overflow options.
     */
    private final String userId;
    /**
     * Shared by delete tasks: created on first use, reused while non-null, and set to null after
     * dismissal.
     */
    private ProgressDialog progressDialog;
    private final RequestManager glide;
    private DeleteCommentTask deleteTask;

    public CommentsAdapter(CommentDetailActivity activity, DiscussionEntity discussionEntity) {
        this.activity = activity;
        this.comments = discussionEntity.getComments();
        this.feedId = discussionEntity.getFeedId();
        this.appLevel = ApplicationLevel.getInstance();
        this.userId = appLevel.getUserId();
        this.glide = Glide.with(activity);
    }


    @Override
    public int getItemCount() {
        if (comments != null && comments.size() > 0) {
            return comments.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates the list on the first add when the entity had none, then appends at the end and
     * redraws every row.
     */
    public void addComment(CommentsEntity comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder vh = (CommentViewHolder) holder;
        CommentsEntity entity = comments.get(position);
        // ── Block/unblock state + click ──
        if (entity.isBlockedUser()) {
            vh.hiddenLayout.setVisibility(View.GONE);
            vh.unblockText.setVisibility(View.VISIBLE);

            // The unblock listener is attached only for blocked rows, where the prompt is visible.
            vh.unblockText.setOnClickListener(v -> showUnblockDialog(entity, position, v));
        } else {
            vh.hiddenLayout.setVisibility(View.VISIBLE);
            vh.unblockText.setVisibility(View.GONE);
        }

        // The prompt is rebuilt on every bind: a gray message is set as the text, then the unblock
        // phrase is appended in the primary colour and bold.
        SpannableString baseText = new SpannableString(appLevel.getLocalizedString(R.string.comment_hidden_msg,"post_hidden_msg"));
        baseText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#49454F")),
                0,
                baseText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        vh.unblockText.setText(baseText);

        // Append bold text
        String boldText = appLevel.getLocalizedString(R.string.unblock_them,"unblock_them");

        // The phrase is looked up again with a leading space so it sits apart from the message.
        SpannableString unblockSpan = new SpannableString(" " + appLevel.getLocalizedString(R.string.unblock_them,"unblock_them"));
        unblockSpan.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimary)),
                0,
                unblockSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

// Make "Unblock them" bold within the appended span
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // The bold range ends at boldText.length() + 1, which equals the span length as long as
        // both lookups return the same string. For a 12-character phrase, the span is 13
        // characters and bold covers indexes 0 to 13.
        unblockSpan.setSpan(
                boldStyle,
                0,
                boldText.length() + 1, // +1 for the leading space
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        // append adds to the text set above and keeps its gray span.
        vh.unblockText.append(unblockSpan);

        // ── Overflow menu ──
        vh.dropDownIcon.setVisibility(View.VISIBLE);
        // The captured position is what delete and block later use as this comment's index, so it
        // must still match comments when the menu is used.
        vh.dropDownIcon.setOnClickListener(view -> showOverflowMenu(entity, position, view));

        glide.load(entity.getProfileUrl()).apply(RequestOptions.centerCropTransform()).error(R.drawable.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(vh.profileImage);

        vh.nameText.setText(entity.getName());

        // The else branch clears a badge left by an earlier admin row in a recycled holder.
        if (entity.isAdmin())
            vh.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_account, 0);
        else
            vh.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Links in the comment open in a Custom Tab when AppUtils can build one, and otherwise
        // through a plain ACTION_VIEW intent.
        vh.commentText.setMovementMethod(new UrlClickMovementMethod() {
            @Override
            public void onUrlClick(String url) {
                CustomTabsIntent tabLauncher = AppUtils.buildCustomTabIntent(vh.commentText.getContext());
                if (tabLauncher != null) {
                    tabLauncher.launchUrl(vh.commentText.getContext(), Uri.parse(url));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    vh.commentText.getContext().startActivity(intent);
                }
            }
        });
        // Html.fromHtml turns the stored markup into styled text, and the movement method set
        // above handles taps on its links.
        vh.commentText.setText(Html.fromHtml(entity.getCommentHtml()));
        vh.timeText.setText(entity.getTime());

        // A null image URL hides the image view, so a recycled holder does not show the previous
        // comment's picture.
        if (entity.getImgUrl() != null) {
            glide.load(entity.getImgUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(vh.commentImage);
            vh.commentImage.setVisibility(View.VISIBLE);
        } else
            vh.commentImage.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item_view, parent, false);
        return new CommentViewHolder(view);
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView commentText;
        private final TextView timeText;
        private final ImageView profileImage;
        private final ImageView dropDownIcon;
        private final ImageView commentImage;
        private final LinearLayout hiddenLayout;
        private final AppCompatTextView unblockText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            hiddenLayout=itemView.findViewById(R.id.layout);
            unblockText=itemView.findViewById(R.id.txt_unblock);
            profileImage = itemView.findViewById(R.id.profile_pic);
            dropDownIcon = itemView.findViewById(R.id.drop_down_icon);
            commentImage = itemView.findViewById(R.id.comment_image);
            nameText = itemView.findViewById(R.id.profile_name);
            timeText = itemView.findViewById(R.id.timestamp);
            commentText = itemView.findViewById(R.id.txt_comment);
        }
    }

    /**
     * Reports its outcome as one of four strings that onPostExecute switches on: "true", "false",
     * "no_internet" or the server's auth-mismatch body text.
     */
    public class DeleteCommentTask extends AsyncTask<String, Void, String> {
        int commentPosition;

        DeleteCommentTask(int commentPosition) {
            this.commentPosition = commentPosition;
        }

        @Override
        protected String doInBackground(String... id) {

            String result = "false";
            // With no network the request is skipped and "no_internet" is returned.
            if (AppUtils.isNetworkConnected(activity)) {
                Map<String, String> parameters = new HashMap<>();
                // The feed id goes in the body as activityId, while the comment id from the
                // execute argument goes in the URL path.
                parameters.put("activityId", feedId);

                ApiResponse response;
                try {

                    response = ApiClient.post("comments/" + id[0] + "/delete", parameters);

                    // The body is checked before the status, so an auth-mismatch reply is reported
                    // as such whatever its status code.
                    if (response.getBody().equals("Auth token do not match"))
                        return "Auth token do not match";
                    else if (response.getStatusCode() == 200)
                        result = "true";
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "false";
                }

            } else
                result = "no_internet";

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the shared dialog and sets it to null, so the next delete creates a fresh
            // one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (result) {
                case "true":
                    // Removes the comment at the index captured when the menu was opened.
                    // DiscussionFragment's static fields then receive this same list, the feed id
                    // and a refresh flag.
                    DiscussionFragment.refreshOtherFeeds = true;
                    comments.remove(commentPosition);
                    DiscussionFragment.pendingComments = comments;
                    DiscussionFragment.pendingFeedId = feedId;
                    notifyDataSetChanged();
                    break;
                case "Auth token do not match":
                    // On an auth mismatch the task is marked cancelled, the re-login message is
                    // shown and the comment screen is closed.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(activity);
                    activity.finish();
                    break;
                case "no_internet":
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog still showing from a cancelled earlier task is reused rather than
            // duplicated.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.deleting_comment,"deleting_comment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void showOverflowMenu(CommentsEntity commentsEntity, int position, View view) {


        // Popup menu
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.comments_overflow_menu, popup.getMenu());

        // All four items are looked up by id in comments_overflow_menu and must exist there, since
        // their setters are called without null checks.
        MenuItem deleteMenu = popup.getMenu().findItem(R.id.delete_comment);
        MenuItem reportCommentMenu = popup.getMenu().findItem(R.id.report_comment);
        MenuItem reportUserMenu = popup.getMenu().findItem(R.id.report_user);
        MenuItem blockUserMenu = popup.getMenu().findItem(R.id.block_user);

        deleteMenu.setTitle(appLevel.getLocalizedString(R.string.delete_comment,"delete_comment"));
        reportCommentMenu.setTitle(appLevel.getLocalizedString(R.string.reportcomment,"reportcomment"));
        reportUserMenu.setTitle(appLevel.getLocalizedString(R.string.reportuser,"reportuser"));

        // Ownership is a case-insensitive match between the comment's author id and the signed-in
        // user id. For other people's comments, delete is hidden and the report and block items
        // are shown.
        if (!commentsEntity.getUserId().equalsIgnoreCase(userId)) {
            deleteMenu.setVisible(false);
            reportUserMenu.setVisible(true);
            reportCommentMenu.setVisible(true);
            reportUserMenu.setVisible(true);
            blockUserMenu.setVisible(true);
        } else {
            //if it's user's comment, dont show any option to report the abuse
            //but show delete option
            reportUserMenu.setVisible(false);
            reportCommentMenu.setVisible(false);
            reportUserMenu.setVisible(false);
            blockUserMenu.setVisible(false);
        }

        // menu item click listener
        popup.setOnMenuItemClickListener(menuItem -> onOverflowItemClicked(position, commentsEntity, menuItem));

        // Show icons in popup
        try {
            // Reads a private PopupMenu field named d by reflection and calls
            // setForceShowIcon(true) on its value. Any exception, such as the field or method not
            // existing, is swallowed, and the popup then shows without forced icons.
            Field popupField = PopupMenu.class.getDeclaredField("d");
            popupField.setAccessible(true);
            Object menuPopupHelper = popupField.get(popup);
            Class<?> classHelper = menuPopupHelper.getClass();
            Method setForceShowIcon = classHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceShowIcon.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // ignore
        }

        popup.show();
    }

    /**
     * Returns false on every path, whichever item was picked.
     */
    private boolean onOverflowItemClicked(int position, CommentsEntity entity, MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.delete_comment) {
            deleteComment(position, entity.getCommentId());

        } else if (menuItem.getItemId() == R.id.report_user) {
            // Comments by admin authors cannot be reported as users; the tap is ignored.
            if (entity.isAdmin())
                return false;

            activity.startActivity(new Intent(activity, ReportBlockActivity.class).putExtra("IS_REPORT_USER", true).putExtra("FEED_ID", feedId).putExtra("userID", entity.getUserId()));
            return false;

        } else if (menuItem.getItemId() == R.id.report_comment) {
            // Reporting a comment needs a logged-in session; otherwise a login alert toast is
            // shown instead of the report screen.
            if (UserSession.getInstance(activity).isLoggedIn())
                activity.startActivity(new Intent(activity, ReportBlockActivity.class).putExtra("IS_REPORT_COMMENT", true).putExtra("COMMENT_ID", entity.getCommentId()).putExtra("FEED_ID", feedId));
            else
                Toast.makeText(activity,appLevel.getLocalizedString(R.string.default_login_alert, "default_login_alert"),Toast.LENGTH_SHORT).show();
            return false;
        } else if (menuItem.getItemId() == R.id.block_user) {
            // The dialog's callback receives the new blocked state and passes it to
            // applyBlockState for this row.
            ReportSuccessDialog dialog =
                    ReportSuccessDialog.FACTORY.create((userName, isUserBlocked) -> applyBlockState(entity, position, userName, isUserBlocked));
            dialog.setCancelable(false);

            // The dialog reads the author's id, the author's name and the IS_BLOCK_USER flag from
            // these arguments.
            Bundle bundle = new Bundle();
            bundle.putString("userID", entity.getUserId());
            bundle.putString("NAME", entity.getName());
            bundle.putBoolean("IS_BLOCK_USER", true);

            dialog.setArguments(bundle);

            dialog.show(activity.getSupportFragmentManager(), "");
        }

        return false;
    }

    private void deleteComment(int commentPosition, String id) {

        // Cancelling the earlier task keeps its onPostExecute from running, so only the latest
        // delete updates the list.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new DeleteCommentTask(commentPosition);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    private void showUnblockDialog(CommentsEntity entity, int position, View view) {
        ReportSuccessDialog dialog =
                ReportSuccessDialog.FACTORY.create((userName, isUserBlocked) -> applyUnblockState(entity, position, userName,
                        isUserBlocked
                ));
        dialog.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString("userID", entity.getUserId());
        bundle.putString("NAME", entity.getName());
        // Uses the same dialog as blocking, switched to the unblock flow by this flag instead of
        // IS_BLOCK_USER.
        bundle.putBoolean("IS_UNBLOCK_USER", true);
        dialog.setArguments(bundle);

        dialog.show(activity.getSupportFragmentManager(), "");
    }

    private void applyBlockState(CommentsEntity entity, int position, String userName,
                                 boolean isUserBlocked) {
        // Stores whatever state the dialog reports and redraws only this row, which then switches
        // between the normal content and the unblock prompt in onBindViewHolder.
        entity.setBlockedUser(isUserBlocked);
        notifyItemChanged(position);

    }

    private void applyUnblockState(CommentsEntity entity, int position, String userName,
                                   boolean isUserBlocked) {
        entity.setBlockedUser(isUserBlocked);
        notifyItemChanged(position);

    }

    /**
     * Only sets flags to true and never clears them. It does not notify the adapter, so rows
     * already bound keep their old look until the caller redraws them. It compares every blocked
     * user against every comment.
     */
    public void markBlockedUsers(BlockedUsersList blockedUsersList) {
        for (BlockedUser bu : blockedUsersList) {
            for (int i = 0; i < comments.size(); i++) {
                if (bu.getUserId().equals(comments.get(i).getUserId()))
                    comments.get(i).setBlockedUser(true);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public ArrayList<CommentsEntity> getComments() {
        return comments;
    }
}

/*
 * Shows a list of notifications and opens the screen each one points to when tapped. The adapter
 * binds each NotificationEntity to a row with an image, title, message and date, greying out and
 * disabling rows of the category "NOTIFICATION". Binding the last row may set the static
 * loadRequested flag and ask the PagingListener to show loading, so the host can fetch more. A tap
 * runs openNotificationTarget, which maps the category and link to an Intent and starts it,
 * falling back to SplashScreenActivity when no target is built.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;

import app.common.AnalyticsKeys;
import utils.AppUtils;
import app.common.UserSession;
import androidx.browser.customtabs.CustomTabsIntent;
import app.home.HomeTab;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so row count and binding follow whatever the caller puts in
     * this list.
     */
    private final ArrayList<NotificationEntity> notifications;
    /**
     * Static, so it is shared by every adapter instance; once true, binding no longer calls
     * requestMoreIfNeeded, and nothing in this class sets it back to false.
     */
    public static boolean loadRequested = false;
    private final Context context;
    /**
     * Glide request manager tied to the adapter's context, reused for every row image.
     */
    private final RequestManager imageLoader;
    private final PagingListener pagingListener;

    public NotificationAdapter(Context context, PagingListener pagingListener, ArrayList<NotificationEntity> notifications) {
        this.context = context;
        this.pagingListener = pagingListener;
        this.notifications = notifications;
        imageLoader = Glide.with(context);
    }

    /**
     * On an empty list size minus one is -1, which matches no real position.
     */
    private boolean isLastPosition(final int position) {
        return notifications.size() - 1 == position;
    }

    /**
     * Lets the host show a loading state and report how many items it has loaded so far.
     */
    public interface PagingListener {
        void setLoadingState(final boolean loadingState);
        int getLoadedCount();
    }

    /**
     * Looks up the row's four views once so each rebind only sets their contents.
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView profileImage;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView messageView;

        private NotificationViewHolder(final View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_pic);
            titleView = itemView.findViewById(R.id.notification_text_view);
            timeView = itemView.findViewById(R.id.notification_time);
            messageView = itemView.findViewById(R.id.notification_sub_title);
        }
    }


    /**
     * The clicked view is not used; only the notification decides the target.
     */
    private void onItemClick(final NotificationEntity notification, final View view) {
        openNotificationTarget(notification);
    }


    /**
     * Requests more only when the list holds at least twelve more items than the loaded count.
     * With getLoadedCount() 20, a size of 31 returns early, while 32 sets the flag and turns
     * loading on.
     */
    private void requestMoreIfNeeded() {
        if (notifications.size() < pagingListener.getLoadedCount() + 12) {
            return;
        }
        loadRequested = true;
        pagingListener.setLoadingState(true);
    }

    private void openNotificationTarget(final NotificationEntity notification) {
        final String link = notification.getLink();
        final String subLink = notification.getSubLink();
        final ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        final UserSession session = UserSession.getInstance(context);
        Intent intent = null;

        // A null category would make this String switch throw a NullPointerException, so every
        // entity needs a category.
        switch (notification.getCategory()) {
            case "HOMEPAGE":
                intent = new Intent(this.context, SplashScreenActivity.class);
                break;
            case "LINK":
            case "CUSTOM_PAGE":
            case "CUSTOM":
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + link.split("id=")[1])
                    );
                } else if (link.contains("/s/pages/")) {
                    // Appends mobile=true as a new or added query parameter: "x/s/pages/faq"
                    // becomes "x/s/pages/faq?mobile=true", and "x/s/pages/faq?a=1" becomes
                    // "x/s/pages/faq?a=1&mobile=true".
                    final String targetUrl = link.contains("?") ? link + "&mobile=true" : link + "?mobile=true";

                    intent = new Intent(this.context, WebviewActivity.class);
                    intent.putExtra("TITLE", notification.getTitle());
                    intent.putExtra("URL", targetUrl);
                } else {
                    // When a Custom Tab can be built, the URL opens there and the method returns,
                    // so the startActivity call at the end is not reached.
                    final CustomTabsIntent customTabLauncher = AppUtils.buildCustomTabIntent(this.context);
                    if (customTabLauncher != null) {
                        final String usableLink = link.startsWith("http") ? link : "https://" + link;
                        customTabLauncher.launchUrl(this.context, Uri.parse(usableLink));
                        return;
                    } else {
                        intent = new Intent(this.context, WebviewActivity.class);
                        intent.putExtra("TITLE", notification.getTitle());
                        intent.putExtra("URL", link);
                    }
                }
                break;
            case "NOTIFICATION":
                intent = new Intent(this.context, NotificationActivity.class);
                break;
            case "BLOG_PAGE":
                // Uses subLink when it is non-empty, otherwise the last path segment:
                // "site/blog/post-7" gives "post-7". A link with no slash is used whole, since
                // lastIndexOf returns -1.
                String blogId = subLink != null && subLink.length() > 0 ? subLink : link.substring(link.lastIndexOf('/') + 1);
                // The session, user and organisation query is added only when blog auth is enabled
                // and the user is logged in; otherwise just the id is passed.
                String url = session.isBlogAuthEnabled() && session.isLoggedIn() ? blogId + "?authToken=" + applicationLevel.getSessionId() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrganisationId() + "&mobile=mobile" : blogId;
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("blog_id", url);
                break;
            case "WALLET":
                // A logged-out user leaves intent null, which the check after the switch turns
                // into the splash screen.
                if (session.isLoggedIn()) {
                    intent = new Intent(context, WalletTransactionsActivity.class);
                }
                break;
            case "MEMBERSHIP":
                intent = new Intent(context, HomeActivity.class);
                intent.putExtra(AnalyticsKeys.instance.getMembershipKey(), true);
                break;
            case "COURSE":
                intent = new Intent(context, StoreCourseDetailActivity.class);
                if (subLink != null && subLink.length() > 0) {
                    intent.putExtra("COURSE_WEB_URL", subLink);
                } else {
                    intent.putExtra("COURSE_WEB_URL", link.substring(link.lastIndexOf('/') + 1));
                }
                // getCourseType() must not be null; any type other than "normal", ignoring case,
                // is passed as a package course.
                if (!notification.getCourseType().equalsIgnoreCase("normal")) {
                    intent.putExtra("IS_PACKAGE_COURSE", true);
                }
                break;

            case "CATEGORY":
                intent = new Intent(this.context, StoreCategoryActivity.class);
                intent.putExtra("ITEM_TYPE", "courses");
                intent.putExtra("ITEM_LEVEL", "1");
                // The category title is the last path segment of the link.
                intent.putExtra("ITEM_TITLE", notification.getLink().substring(notification.getLink().lastIndexOf('/') + 1));
                intent.putExtra("QUERY_DATA", "");
                intent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<String>());
                break;

            case "DISCUSSION":

                // A null link leaves intent null, so the splash screen opens.
                if (link == null)
                    break;

                // "x/s/discussions" opens the community tab; "x/s/discussions#p42" opens post
                // "p42". Any other link shape leaves intent null and falls back to the splash
                // screen.
                if (link.endsWith("/s/discussions")) {
                    intent = new Intent(context,SplashScreenActivity.class);
                    intent.putExtra("GO_TO_TAB", HomeTab.COMMUNITY.name());
                }
                else if (link.contains("/s/discussions#")) {
                    String postId = link.split("#")[1];
                    intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("post_id", postId);
                    intent.putExtra("item_type", "");
                    intent.putExtra("comment_id", "");
                }

                break;
            case "COURSE_DISCUSSION":
                // Needs both a link and a logged-in user; otherwise the splash screen opens.
                if (link == null || !session.isLoggedIn()) {
                    break;
                }

                if (link.contains("/take#discussions")) {
                    String courseId = "";
                    intent = new Intent(context, CourseTocActivity2.class);
                    intent.putExtra("IS_DOWNLOADED", false);
                    intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("COURSE_TYPE", "normal");
                    intent.putExtra("IS_SAMPLE", false);
                    // For "x/course/c7/take#discussions", removing the suffix leaves
                    // "x/course/c7", and the last segment "c7" is the course id.
                    if (link.endsWith("/take#discussions")) {
                        String endPart = link.replace("/take#discussions", "");
                        int index = endPart.lastIndexOf('/');
                        courseId = endPart.substring(index + 1);
                        intent.putExtra("OPEN_DISCUSSION", true);
                    }
                    else if (link.contains("/take#discussions-")) {
                        // This code is to handle the deep linking to discussion comments
                        String postId = link.substring(link.lastIndexOf('-') + 1);
                        // For "x/c7/take#discussions-p9", the post id is the text after the last
                        // '-' in the whole link, "p9", and removing "/take#discussions-p9" leaves
                        // "x/c7", giving course id "c7".
                        String endPart = link.replace("/take#discussions-" + postId, "");
                        int index = endPart.lastIndexOf('/');
                        courseId = endPart.substring(index + 1);
                        intent.putExtra("OPEN_DISCUSSION", true);
                        intent.putExtra("POST_ID", postId);
                    }
                    // If neither inner shape matched, the course id stays an empty string.
                    intent.putExtra("COURSE_ID", courseId);
                }
                break;
            case "COURSE_PLAYER":
                if (link == null || !session.isLoggedIn()) {
                    break;
                }

                intent = new Intent(context, CourseTocActivity2.class);
                intent.putExtra("IS_DOWNLOADED", false);
                intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                intent.putExtra("TITLE", "");
                intent.putExtra("COURSE_TYPE", "normal");
                intent.putExtra("IS_SAMPLE", false);
                String id = "";
                // The else-if order matters: the more specific "#high=" and "#discussions" shapes
                // are tested before the general "/take#" case at the end.
                if (link.endsWith("/take")) {
                    String endPart = link.replace("/take", "");
                    int index = endPart.lastIndexOf('/');
                    id = endPart.substring(index + 1);
                }
                else if (link.contains("/take#high=")) {
                    // A bare "#high=" with nothing after it only yields the course id, with no
                    // added item.
                    if (link.endsWith("/take#high=")) {
                        String endPart = link.replace("/take#high=", "");
                        int index = endPart.lastIndexOf('/');
                        id = endPart.substring(index + 1);
                    }
                    else {
                        // Takes the text after the first '=': "x/c7/take#high=i3" gives "i3", and
                        // the part before "/take#high=" gives course id "c7".
                        String addedItem = link.split("=")[1];
                        String endPart = link.substring(0, link.indexOf("/take#high="));
                        int index = endPart.lastIndexOf('/');
                        id = endPart.substring(index + 1);
                        intent.putExtra("ITEMS_ADDED", addedItem);
                    }
                }
                else if (link.endsWith("/take#discussions")) {
                    String endPart = link.replace("/take#discussions", "");
                    int index = endPart.lastIndexOf('/');
                    id = endPart.substring(index + 1);
                    intent.putExtra("OPEN_DISCUSSION", true);
                }
                else if (link.contains("/take#discussions-")) {
                    // This code is to handle the deep linking to discussion comments
                    String postId = link.substring(link.lastIndexOf('-') + 1);
                    String endPart = link.replace("/take#discussions-" + postId, "");
                    int index = endPart.lastIndexOf('/');
                    id = endPart.substring(index + 1);
                    intent.putExtra("OPEN_DISCUSSION", true);
                    intent.putExtra("POST_ID", postId);
                }
                else if (link.contains("/take#")) {
                  String addedItem = link.split("#")[1];
                  String endPart = link.substring(0, link.indexOf("/take#"));
                  int index = endPart.lastIndexOf('/');
                  id = endPart.substring(index + 1);
                  intent.putExtra("OPEN_ITEM", addedItem);
                }

                // When no pattern matched, an empty course id is passed.
                intent.putExtra("COURSE_ID", id);
                break;

            // Categories not listed above open the splash screen.
            default:
                intent = new Intent(this.context, SplashScreenActivity.class);
                break;
        }

        // Catches every case above that left intent null.
        if (intent == null) {
            intent = new Intent(this.context, SplashScreenActivity.class);
        }
        context.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Paging is checked only when the last row is bound and no request is already flagged.
        if (isLastPosition(position) && !loadRequested) {
            requestMoreIfNeeded();
        }
        final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        final NotificationEntity notification = notifications.get(position);
        // If the image fails to load, the launcher icon is shown instead, faded in like a loaded
        // image.
        imageLoader.load(notification.getCustomImage())
                .error(R.drawable.ic_launcher)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(notificationViewHolder.profileImage);
        notificationViewHolder.titleView.setText(notification.getTitle());
        notificationViewHolder.messageView.setText(notification.getMessage());
        notificationViewHolder.timeView.setText(notification.getDate());

        // Both branches set the enabled state and colours because holders are recycled, so a row
        // reused from another category must not keep its old look.
        if (notification.getCategory().equals("NOTIFICATION")) {
            notificationViewHolder.itemView.setEnabled(false);
            notificationViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.notification_item_disabled));
            notificationViewHolder.messageView.setTextColor(ContextCompat.getColor(context, R.color.notification_item_disabled));
        }
        else {
            notificationViewHolder.itemView.setEnabled(true);
            notificationViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
            notificationViewHolder.messageView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
        }

        // The lambda captures this position's notification; rebinding the holder replaces it.
        // Because a disabled view does not perform clicks, "NOTIFICATION" rows do not navigate.
        notificationViewHolder.itemView.setOnClickListener(v ->
                        onItemClick(notification, v)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

}

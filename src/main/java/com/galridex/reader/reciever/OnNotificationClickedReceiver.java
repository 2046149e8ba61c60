/*
 * Turns a tapped notification into an activity launch. It reads a JSON payload from the intent's
 * "data" extra, may log a "notification_clicked" analytics event with the seconds elapsed since
 * the payload's "timeInMillis", and then maps the payload's "category" to a target screen. Extras
 * for that screen are taken from "link" or "subLink" by cutting out URL segments. Any category
 * that leaves no intent, because of a missing login or an unmatched link shape, falls back to the
 * splash screen.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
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

import app.home.HomeTab;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UserSession;

public class OnNotificationClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = "";
        String courseId = "";
        String category = "";
        String subLink = "";
        String link = "";
        String courseType = "";
        long time = 0;
        try {
            // Fields are read in order and the try stops at the first exception. If "timeInMillis"
            // is missing, getLong throws after category and link were already set, so routing
            // still works and only time_to_tap stays 0.
            JSONObject json = new JSONObject(intent.getStringExtra("data"));
            title = json.optString("title", "");
            courseId = json.optString("courseId", "");
            category = json.optString("category", "");
            subLink = json.optString("subLink", "");
            link = json.optString("link", "");
            courseType = json.optString("courseType", "");
            long timeInMillis = json.getLong("timeInMillis");
            // Elapsed whole seconds between the payload stamp and now. For example, a stamp taken
            // 95,400 ms ago gives 95.
            time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - timeInMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            Analytics analytics = Analytics.with(context);
            if (analytics != null) {
                Bundle extras = intent.getExtras();
                // The userId and notification_title values come from plain intent extras, not from
                // the JSON payload, so they reflect what the sender put on the intent itself.
                analytics.track("notification_clicked", new Properties()
                        .putValue("userId", extras.getString("userId"))
                        .putValue("deviceCategory", UserSession.getInstance(context).getStringValue("device_category"))
                        .putValue("deviceType", "Android")
                        .putValue("time_to_tap", time)
                        .putValue("notification_title", extras.getString("notification_title"))
                        .putValue("notification_id", extras.getString("notification_id"))
                );
            }
        }
        Intent resultIntent = null;
        UserSession userSession = UserSession.getInstance(context);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // An empty or unknown category goes to the default branch and opens the splash screen.
        switch (category) {
            case "COURSE":
                resultIntent = new Intent(context, StoreCourseDetailActivity.class);
                resultIntent.putExtra("COURSE_WEB_URL", subLink != null && subLink.length() > 0 ? subLink : link.substring(link.lastIndexOf('/') + 1));
                // An absent courseType is "", which is not "normal", so such courses are flagged
                // as package courses.
                if (!courseType.equalsIgnoreCase("normal")) {
                    resultIntent.putExtra("IS_PACKAGE_COURSE", true);
                }
                break;
            case "CATEGORY":
                resultIntent = new Intent(context, StoreCategoryActivity.class);
                resultIntent.putExtra("ITEM_TYPE", "courses");
                resultIntent.putExtra("ITEM_LEVEL", "1");
                // The category title is the last path segment of the link, found the same way as
                // the course key above.
                resultIntent.putExtra("ITEM_TITLE", link.substring(link.lastIndexOf('/') + 1));
                resultIntent.putExtra("QUERY_DATA", "");
                resultIntent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>());
                break;
            case "BLOG_PAGE":
                if (subLink == null || subLink.length() <= 0) {
                    subLink = link.substring(link.lastIndexOf('/') + 1);
                }
                String BLOG_URL = subLink;
                String APPEND_STRING = "?authToken=";
                String MOBILE = "&mobile=mobile";
                // The session id, user id and organisation id are added only when blog auth is on
                // and the user is logged in. For example, subLink "post-1" becomes
                // "post-1?authToken=S&userId=U&orgId=O&mobile=mobile".
                if (userSession.isBlogAuthEnabled() && userSession.isLoggedIn()) {
                    BLOG_URL = subLink + APPEND_STRING + applicationLevel.getSessionId() + "&userId=" +
                            applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrganisationId() + MOBILE;
                }
                resultIntent = new Intent(context, NewsDetailActivity.class);
                resultIntent.putExtra("blog_id", BLOG_URL);
                break;
            case "WALLET":
                // With no login, resultIntent stays null and the fallback below opens the splash
                // screen.
                if (userSession.isLoggedIn()) {
                    resultIntent = new Intent(context, WalletTransactionsActivity.class);
                }
                break;
            case "CUSTOM_PAGE":
            case "CUSTOM":
            case "LINK":
                // A Play Store link is handed to the market app. For ".../details?id=com.x.y",
                // split("id=")[1] is "com.x.y". The contains check guarantees at least two parts.
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    String[] split = link.split("id=");
                    String appPackageName = split[1];
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                } else {
                    resultIntent = new Intent(context, WebviewActivity.class);
                    resultIntent.putExtra("TITLE", title);
                    // Site pages get a mobile flag, joined with '&' if the link already has a
                    // query and with '?' otherwise.
                    if (link.contains("/s/pages/")){
                        link=link.contains("?")?link+"&mobile=true":link+"?mobile=true";
                    }
                    resultIntent.putExtra("URL", link);
                    resultIntent.putExtra("IS_TAB", true);
                }
                break;
            case "COURSE_DISCUSSION":
                if (link != null && userSession.isLoggedIn()) {
                    // Links without "/take#discussions" create no intent and fall back to the
                    // splash screen.
                    if (link.contains("/take#discussions")) {
                        resultIntent = new Intent(context, CourseTocActivity2.class);
                        resultIntent.putExtra("IS_DOWNLOADED", false);
                        resultIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        resultIntent.putExtra("TITLE", "");
                        resultIntent.putExtra("COURSE_TYPE", "normal");
                        resultIntent.putExtra("IS_SAMPLE", false);
                        // This starts from the payload's courseId and is replaced only when one of
                        // the two link shapes below matches.
                        String courseId1 = courseId;
                        String postId = "";
                        if (link.endsWith("/take#discussions")) {
                            courseId1 = link.replace("/take#discussions", "");
                            courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                            resultIntent.putExtra("OPEN_DISCUSSION", true);
                        } else if (link.contains("/take#discussions-")) {
                            // For ".../courses/abc/take#discussions-42", the text after the last
                            // '-' is "42". Removing "/take#discussions-42" leaves
                            // ".../courses/abc", whose last segment "abc" becomes the course id.
                            postId = link.substring(link.lastIndexOf('-') + 1);
                            courseId1 = link.replace("/take#discussions-" + postId, "");
                            courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                            resultIntent.putExtra("OPEN_DISCUSSION", true);
                            resultIntent.putExtra("POST_ID", postId);
                        }
                        resultIntent.putExtra("COURSE_ID", courseId1);
                    }
                }
                break;
            case "COURSE_PLAYER":
                if (link != null && userSession.isLoggedIn()) {
                    resultIntent = new Intent(context, CourseTocActivity2.class);
                    resultIntent.putExtra("IS_DOWNLOADED", false);
                    resultIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    resultIntent.putExtra("TITLE", "");
                    String courseId1 = courseId, DUPLICATE_PARAM = "";
                    // The order of the checks matters. The "#high=" and "#discussions" forms are
                    // tested before the generic "/take#" branch, which would otherwise also match
                    // them and treat "discussions" as an item to open.
                    if (link.endsWith("/take")) {
                        courseId1 = link.replace("/take", "");
                        courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                    } else if (link.contains("/take#high=")) {
                        if (link.endsWith("/take#high=")) {
                            courseId1 = link.replace("/take#high=", "");
                            courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                        } else {
                            // For ".../abc/take#high=x1", the second part after splitting on '='
                            // is "x1" and the text before "/take#high=" ends in "abc".
                            DUPLICATE_PARAM = link.split("=")[1];
                            courseId1 = link.substring(0, link.indexOf("/take#high="));
                            courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                            resultIntent.putExtra("ITEMS_ADDED", DUPLICATE_PARAM);
                        }
                    } else if (link.endsWith("/take#discussions")) {
                        courseId1 = link.replace("/take#discussions", "");
                        courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                        resultIntent.putExtra("OPEN_DISCUSSION", true);
                    } else if (link.contains("/take#discussions-")) {
                        String postId = link.substring(link.lastIndexOf('-') + 1);
                        courseId1 = link.replace("/take#discussions-" + postId, "");
                        courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                        resultIntent.putExtra("OPEN_DISCUSSION", true);
                        resultIntent.putExtra("POST_ID", postId);
                    } else if (link.contains("/take#")) {
                        // For ".../abc/take#item9", everything after '#' ("item9") is the item to
                        // open and the course id is "abc". A link matching no branch keeps the
                        // payload's courseId.
                        DUPLICATE_PARAM = link.split("#")[1];
                        courseId1 = link.substring(0, link.indexOf("/take#"));
                        courseId1 = courseId1.substring(courseId1.lastIndexOf('/') + 1);
                        resultIntent.putExtra("OPEN_ITEM", DUPLICATE_PARAM);
                    }
                    resultIntent.putExtra("COURSE_TYPE", "normal");
                    resultIntent.putExtra("IS_SAMPLE", false);
                    resultIntent.putExtra("COURSE_ID", courseId1);
                }
                break;
            case "NOTIFICATION":
                resultIntent = new Intent(context, NotificationActivity.class);
                break;
            case "DISCUSSION":
                if (link == null) {
                    break;
                }
                // A link to the discussions root opens the community tab through the splash
                // screen. The form ".../s/discussions#p7" opens post "p7". Any other shape leaves
                // null and falls back.
                if (link.endsWith("/s/discussions")) {
                    resultIntent = new Intent(context, SplashScreenActivity.class);
                    resultIntent.putExtra("GO_TO_TAB", HomeTab.COMMUNITY.name());
                } else if (link.contains("/s/discussions#")) {
                    String[] strArray = link.split("#");
                    String postId = strArray[1];
                    resultIntent = new Intent(context, PostDetailActivity.class);
                    resultIntent.putExtra("post_id", postId);
                    resultIntent.putExtra("item_type", "");
                    resultIntent.putExtra("comment_id", "");
                }
                break;
            default:
                resultIntent = new Intent(context, SplashScreenActivity.class);
                break;
        }
        if (resultIntent == null) {
            resultIntent = new Intent(context, SplashScreenActivity.class);
        }
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        // CLEAR_TOP removes activities above an existing instance of the target.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(resultIntent);
    }

}

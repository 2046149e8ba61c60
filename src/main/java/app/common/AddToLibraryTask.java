/*
 * Adds an item to the current user's library with a POST to "/bs/users/" plus the action name, and
 * can log in again first to refresh the session tokens. onPreExecute shows a modal progress dialog
 * on the UI thread. doInBackground runs the optional login and then the add request. onPostExecute
 * dismisses the dialog and shows either a success dialog that can jump to the library or an error
 * toast. The action string drives every phase: request parameters, progress text, success text and
 * the target sub-tab. A successful add also logs purchase events that carry the order id the
 * server returned.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;

import api.ApiClient;
import api.ApiResponse;

import app.home.HomeTab;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import utils.AppUtils;

public class AddToLibraryTask extends AsyncTask<Void, Void, String> {
    /**
     * Held weakly so a pending task does not keep a closed activity alive; each UI step reads it
     * again and may get null.
     */
    private WeakReference<Context> contextRef;
    private boolean refreshSession;
    private ApplicationLevel app;
    private UserSession prefs;
    private BookEntity book;
    private ProgressDialog progressDialog;
    /**
     * Endpoint suffix and switch key for every phase; onPreExecute drops its first three
     * characters to get the item type, so it must be at least three characters long.
     */
    public String action;
    private String itemType = "";
    /**
     * Filled from the add response's ORDERID on the background thread and read by trackPurchase
     * right after; it stays empty when the field is absent or the body fails to parse.
     */
    public String orderId = "";

    /**
     * @param refreshSession whether to log in again before adding the item
     * @param book           item to add to the library
     * @param action         endpoint action, e.g. "addCourse"
     */
    public AddToLibraryTask(Context context, boolean refreshSession, BookEntity book, String action) {
        // The application and session singletons are fetched once here and shared by all later
        // phases.
        contextRef = new WeakReference<>(context);
        this.refreshSession = refreshSession;
        app = ApplicationLevel.getInstance();
        prefs = UserSession.getInstance(context);
        this.book = book;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... voids) {

        // The login result is not checked and its JSONException is only printed, so the add
        // request below runs whether or not the refresh worked; no refresh happens when the user
        // is not logged in.
        if (refreshSession && prefs.isLoggedIn()) {
            try {
                loginUser();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return addItemToLibrary();
    }

    private String addItemToLibrary() {
        // Default response object; it remains when the post throws, so the status check below
        // still has an object to read.
        ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
        String url = "/bs/users/";
        Map<String, String> params = new HashMap<>();
        // userId goes with every action; an action not listed in the switch sends only this
        // parameter.
        params.put("userId", app.getUserId());

        switch (action) {
            case "addCourse":
                // Courses carry the most parameters: the course id, the country when that feature
                // is on, product and variant ids for variant items, and an affiliate code.
                params.put("courseId", book.getBookId());

                if (prefs.isCountryEnabled() && prefs.getCountry() != null) {
                    params.put("country", prefs.getCountry());
                }

                if (book.isProductVariant()) {
                    try {
                        // The item's JSON must hold "pid" and "vid"; if only "vid" is missing, pid
                        // is already in params and the request goes out without vid.
                        JSONObject bookEntity = new JSONObject(book.getBookJsonObject());
                        params.put("pid", bookEntity.getString("pid"));
                        params.put("vid", bookEntity.getString("vid"));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }

                String affJSONstr = prefs.getAffiliateInfo();
                if (!affJSONstr.isEmpty()) {
                    //Affiliate code add start
                    try {
                        JSONObject jsonObject = new JSONObject(affJSONstr);
                        // A lifelong affiliate code never expires; any other type expires a number
                        // of days after its saved timeStamp, one day when "days" is absent.
                        if (jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("lifelong")) {
                            params.put("affiliateCode", jsonObject.getString("affCode"));
                        } else {
                            // A missing timeStamp or affCode throws and is only printed, so no
                            // affiliate code is sent and nothing is cleared.
                            long saved = jsonObject.getLong("timeStamp");
                            int days = jsonObject.optInt("days", 1);
                            // Elapsed whole hours since the code was saved, checked against 24
                            // hours per day; with days 2, a code saved 30 hours ago gives 30 < 48
                            // and is sent, while at 50 hours it is cleared and none is sent.
                            long dayDiff = (System.currentTimeMillis() - saved) / (1000 * 60 * 60);
                            if (dayDiff >= (24 * days)) {
                                prefs.clearAffiliateInfo();
                            } else {
                                params.put("affiliateCode", jsonObject.getString("affCode"));
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    //Affiliate code add end
                }
                break;
            case "addBook":
                params.put("bookId", book.getBookId());
                break;
            case "addVideo":
                params.put("videoId", book.getBookId());
                break;
            case "addPackage":
                params.put("packageId", book.getBookId());
                break;
            case "addAssessment":
                params.put("assessmentId", book.getBookId());
                break;
        }

        try {
            // Example: action "addVideo" posts to "/bs/users/addVideo" with userId and videoId.
            response = ApiClient.post(url + action, params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        // Only HTTP 200 counts as success; any other status, including a post that threw, returns
        // "false" and skips tracking.
        if (response.getStatusCode() == 200) {
            try {
                JSONObject resJo = new JSONObject(response.getBody());
                // A body that is not JSON leaves orderId unchanged but still reports success and
                // logs the purchase.
                orderId = resJo.optString("ORDERID", "");
            } catch (JSONException je) {
                je.printStackTrace();
            }
            trackPurchase();
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Logs in again with the stored credentials or an SSO token and, when the organisation
     * matches, stores fresh organisation id, user id, session token and micro token on the
     * application object. It returns "true" only when it also reloads the user profile; a login
     * that needs no profile reload still returns "false", as do a missing SSO token and a non-200
     * response.
     */
    private String loginUser() throws JSONException {
        AppUtils.isRefreshing = false;
        // The organisation id is set from the session here and then overwritten from the stored
        // org info below, so the org-info value stands unless the login response replaces it.
        app.setOrganisationId(prefs.getOrganisationId());
        HashMap<String, String> userOrgInfo = prefs.getUserOrgInfo();

        ApiResponse bookListJSON = new ApiResponse("", AppUtils.sessionCount);
        Map<String, String> params = new HashMap<>();

        app.setOrganisationId(userOrgInfo.get("organisation_id"));
        app.setUserId(userOrgInfo.get("user_id"));

        boolean sso = prefs.getBoolean("ssoEnabled", false);
        if (sso) {
            // With SSO on and no token saved there is nothing to log in with, so it returns before
            // any request; the ids set above stay in place.
            if (prefs.getSsoToken().isEmpty()) {
                return "false";
            }
            // For SSO the token travels in the email field, with an empty password and the group
            // "SSOTOKEN".
            params.put("email", prefs.getSsoToken());
            params.put("password", "");
            params.put("group", "SSOTOKEN");
        } else {
            params.put("email", userOrgInfo.get("email"));
            params.put("password", userOrgInfo.get("password"));
        }
        params.put("app", "android");
        params.put("deviceId", AppUtils.getDeviceId(app.getApplicationContext()));
        params.put("model", app.getUniqueId());
        params.put("osversion", app.getBuildVersion());
        if (prefs.getPubId().length() > 0) {
            params.put("pubId", prefs.getPubId());
        }
        String url = "login";
        try {
            bookListJSON = ApiClient.post(url, params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        if (bookListJSON.getStatusCode() == 200) {
            // If the response is okay, then extract the useful information from the response
            JSONObject jo = new JSONObject((bookListJSON.getBody()));
            // A missing _id, userId or authToken throws JSONException, which leaves this method
            // and is only printed in doInBackground.
            String incomingOrgId = jo.getString("_id");
            // The response's "_id" must equal the stored organisation id; otherwise none of its
            // tokens are applied and the method returns "false".
            if (incomingOrgId.equals(userOrgInfo.get("organisation_id"))) {
                app.setOrganisationId(jo.getString("_id"));
                app.setUserId(jo.getString("userId"));
                app.setSessionToken(jo.getString("authToken"));
                app.setMicroToken(jo.optString("microserviceAuthToken"));

                // reload the user profile for SSO users or when the stored email differs
                if (sso || !prefs.getUserField("email").equalsIgnoreCase(userOrgInfo.get("email"))) {
                    params.clear();

                    ApiResponse userResponse = new ApiResponse("", AppUtils.sessionCount);

                    // SSO users are looked up by the email in the login response, other users by
                    // their stored email.
                    params.put("email",
                            sso != true ? userOrgInfo.get("email") : jo.getString("userEmail")
                    );

                    try {
                        userResponse = ApiClient.getApi("/user/get", params);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }

                    if (userResponse.getStatusCode() == 200) {
                        // If the response is okay, then extract the useful information from the response
                        JSONObject userJson = new JSONObject((userResponse.getBody()));
                        prefs.saveUserJson(userJson.toString());
                        return "true";
                    }
                }
            }
        }
        return "false";
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // dismiss can throw IllegalArgumentException when the dialog's window is already
            // detached; that is ignored, and the field is cleared either way.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } finally {
            progressDialog = null;
        }
        if (result.equals("true")) {
            Context context = contextRef.get();
            // A dialog cannot be shown on a finishing or destroyed activity, so the success result
            // is then dropped silently; a context that is not an activity passes this check.
            if (context == null || (context instanceof Activity
                    && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                return;
            }
            String message;
            // The success text names the item kind; "addBook" gets an empty message and any
            // unlisted action is worded as a package.
            switch (action) {
                case "addCourse":
                    message = app.getFormattedString(R.string.adding_item_to_library_msg,
                            "adding_item_to_library_msg",
                            contextRef.get().getString(R.string.course_label));
                    break;
                case "addBook":
                    message = "";
                    break;
                case "addVideo":
                    message = app.getFormattedString(R.string.adding_item_to_library_msg,
                            "adding_item_to_library_msg",
                            "Video");
                    break;
                case "addPackage":
                    message = app.getFormattedString(R.string.adding_item_to_library_msg,
                            "adding_item_to_library_msg",
                            "Package");
                    break;
                case "addAssessment":
                    message = app.getFormattedString(R.string.adding_item_to_library_msg,
                            "adding_item_to_library_msg",
                            "Assessment");
                    break;
                default:
                    message = app.getFormattedString(R.string.adding_item_to_library_msg,
                            "adding_item_to_library_msg",
                            "Package");
                    break;
            }

            // The positive button reopens home on the library tab; the negative one only closes
            // the dialog.
            new AlertDialog.Builder(contextRef.get())
                    .setTitle(app.getLocalizedString(R.string.success, "success"))
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(app.getLocalizedString(R.string.gotolibrary, "gotolibrary"),
                            this::goToLibrary)
                    .setNegativeButton(app.getLocalizedString(R.string.later, "later"),
                            AddToLibraryTask::dismissDialog)
                    .show();
        } else {
            // Failures show only a toast, which needs nothing more than a live context.
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong,
                        "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Go to library
    private void goToLibrary(DialogInterface dialog, int id) {
        ((Activity) contextRef.get()).finish();
        dialog.dismiss();
        // The current activity, which must be an Activity, is finished first, and CLEAR_TASK with
        // NEW_TASK starts home as the root of a new task, so back does not return to the screen
        // that added the item.
        Intent intent = new Intent(contextRef.get(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String tabName = HomeTab.LIBRARY.name();
        intent.putExtra("GO_TO_TAB", tabName);

        // Video, course and assessment land on the library tab's default view; every other action
        // also asks for the "All eBooks" sub-tab.
        switch (action) {
            case "addVideo":
            case "addCourse":
            case "addAssessment":
                break;
            default:
                intent.putExtra("GO_TO_SUB_TAB", "All eBooks");
                break;
        }
        contextRef.get().startActivity(intent);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Strips the leading "add", so "addAssessment" gives "Assessment", which becomes the item
        // word in the progress text.
        itemType = action.substring(3);
        // Neither back nor an outside touch closes the dialog; it stays up until onPostExecute
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Courses use the localized course label instead of the raw item word.
        if (itemType.equalsIgnoreCase("course")) {
            progressDialog.setMessage(app.getFormattedString(R.string.adding_item_to_library,
                    "adding_item_to_library",
                    contextRef.get().getString(R.string.course_label)));
        } else {
            progressDialog.setMessage(app.getFormattedString(R.string.adding_item_to_library,
                    "adding_item_to_library",
                    itemType));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Logs the purchase of the added item.
     */
    private void trackPurchase() {
        // Called on the background thread right after a successful add, so orderId already holds
        // the server's value.
        if (book == null || this.contextRef == null) {
            return;
        }
        String currency = prefs.getCurrency();
        Bundle bundle = new Bundle();
        bundle.putString("item_id", book.getBookId());
        bundle.putString("item_name", book.getTitle());
        bundle.putString("item_category", book.getCategory());
        // The price string must parse as a number; it goes out as a double here and as the raw
        // string to trackPurchase below.
        bundle.putDouble("price", Double.parseDouble(book.getPrice()));
        bundle.putString("currency", currency);
        bundle.putInt("quantity", 1);

        // Only the item list, currency, price, order id and the true flag are set; every other
        // argument is null.
        AnalyticsTracker.trackPurchase(new Bundle[]{bundle}, currency, String.valueOf(book.getPrice()),
                null, orderId, true,
                null, null, null,
                null, null, null,
                null, null, null,
                null);

        // log purchase event
        Bundle firebaseEventBundle = new Bundle();
        firebaseEventBundle.putString("currency", currency);
        firebaseEventBundle.putParcelableArray("items", new Bundle[]{bundle});
        firebaseEventBundle.putDouble("value", Double.parseDouble(book.getPrice()));
        firebaseEventBundle.putString("transaction_id", orderId);
        // A second event named "purchase" that reuses the same line item, with value and
        // transaction id matching the first call.
        AnalyticsTracker.logEvent(contextRef.get(), firebaseEventBundle, "purchase");
    }

}

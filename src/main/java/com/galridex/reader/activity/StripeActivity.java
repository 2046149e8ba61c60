/*
 * Runs a Stripe hosted checkout inside a WebView for an order described by intent extras, then
 * hands the outcome to a post-payment screen. onCreate reads the buyer, order and amount extras,
 * picks a publishable key and starts SessionCreateTask, which asks the backend for a checkout
 * session id, and sometimes a connected account id, off the main thread. On success
 * loadCheckoutPage writes a small HTML page whose script redirects to checkout, and its
 * WebViewClient watches navigation for this order's final or cancel URL. The final URL goes to
 * OrderVerifyTask, and navigateToPostPayment then picks the next activity from login state, the
 * live-session flag and the checkoutV2 preference. Session failures and cancels are reported
 * through recordTransaction before the activity finishes.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import app.common.AnalyticsKeys;
import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.UserSession;

public class StripeActivity extends AppCompatActivity {
      private WebView webView;
      /**
       * Written by SessionCreateTask.doInBackground on a worker thread and read in onPostExecute
       * on the main thread, so it is set before loadCheckoutPage uses it.
       */
      private String sessionId;
      private String orderId;
      private String emailId = "";
      private String customerName = "";
      private String phoneNumber = "";
      /**
       * Chosen in onCreate from gateway settings, an intent extra or a resource. A non-null
       * subscription overrides all of these, and the value is quoted into the checkout page
       * script.
       */
      private String publishableKey = "";
      private String currencyCode = "";
      private Context context;
      private ApplicationLevel appLevel;
      private UserSession prefs;
      private String promoCode = "";
      private String promoCodeId = "";
      private ProgressBar progressBar;
      private String siteUrl;
      /**
       * Fixed two-decimal text of TOTAL_PAYABLE_AMOUNT, for example "12.50", reused in success
       * messages, SUB_TOTAL and the failure analytics.
       */
      private String totalAmount;
      private int currencySymbol;
      private String itemIds = "";
      /**
       * Filled only for guest buyers, from the "order" object OrderVerifyTask receives; it stays
       * "" when the user is logged in.
       */
      private String userJson = "";
      private Subscription subscription;
      /**
       * Set when the ALLOW_SUB extra is present at all, whatever its value. It switches the
       * session request to the subscription endpoint and its JSON shape.
       */
      private boolean allowSub = false;
      /**
       * Stays null unless the session response carries stripe_user_id. A non-empty value selects
       * the page variant that passes a stripeAccount option.
       */
      private String stripeAccountId;
      private boolean singleClickCheckout = false;
      private boolean isLiveSession = false;

      @Override
      public void onBackPressed() {

            // Back never leaves directly: the dialog cannot be dismissed by touching outside it,
            // so the user must choose. "Yes" finishes without reporting analytics, and "No" keeps
            // the checkout open.
            new AlertDialog.Builder(this)
                        .setTitle(appLevel.getLocalizedString(R.string.cancel_transaction_label, "cancel_transaction_label"))
                        .setMessage(appLevel.getLocalizedString(R.string.cancel_transaction_msg, "cancel_transaction_msg"))
                        .setCancelable(false)
                        .setNeutralButton(appLevel.getLocalizedString(R.string.yes, "yes"), (dialog, which) -> {
                              dialog.dismiss();
                              finish();
                        })
                        .setNegativeButton(appLevel.getLocalizedString(R.string.no, "no"), (dialog, which) -> dialog.dismiss())
                        .show();

      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pay_stack);
            webView = (WebView) findViewById(R.id.webview);
            progressBar = findViewById(R.id.progress_bar);
            appLevel = ApplicationLevel.getInstance();
            prefs = UserSession.getInstance(this);
            context = this;
            Intent i = getIntent();
            emailId = i.getStringExtra("EMAIL_ID");
            phoneNumber = i.getStringExtra("PHONE_NUMBER");
            customerName = i.getStringExtra("NAME");
            promoCode = i.getStringExtra("PROMO_CODE");
            promoCodeId = i.getStringExtra("PROMO_CODE_ID");
            orderId = i.getStringExtra("ORDER_ID");
            // CURRENCY_SYMBOL defaults to 1 when absent and is only passed on to the post-payment
            // screen.
            currencySymbol = i.getIntExtra("CURRENCY_SYMBOL", 1);
            itemIds = i.getStringExtra("ITEM_IDS");
            isLiveSession = i.getBooleanExtra("is_live_session", false);
            subscription = getIntent().getParcelableExtra(AnalyticsKeys.instance.getSubscriptionDetails());
            // Key selection order: a configured gateway uses stored details for ordinary purchases
            // or the payment_gateway_key extra for live sessions; an unconfigured gateway uses the
            // merchant_key resource. A subscription replaces the result further down.
            if (prefs.isPaymentGatewayConfigured()) {
                  if (!isLiveSession) {
                        JSONObject pgDetailsJsonObject = null;
                        try {
                              String country = prefs.getUserCountry();
                              // country-specific gateway settings take precedence when enabled
                              if (prefs.isCountryWisePaymentGatewayEnabled() && country != null && !prefs.getBoolean("checkoutV2", false) && !isLiveSession) {
                                    // getJSONObject throws when "countryPG" is absent. The catch
                                    // below then leaves publishableKey at "". optJSONObject gives
                                    // null for a country with no entry, which falls through to the
                                    // top-level details.
                                    pgDetailsJsonObject = prefs.getPaymentGatewayDetails().getJSONObject("countryPG").optJSONObject(country);
                              }
                              if (pgDetailsJsonObject == null) {
                                    pgDetailsJsonObject = prefs.getPaymentGatewayDetails();
                              }
                              // A missing stripePubKey throws JSONException, which is caught, so
                              // publishableKey keeps its earlier value, "" here.
                              publishableKey = pgDetailsJsonObject.getString("stripePubKey");
                        } catch (JSONException e) {
                              e.printStackTrace();
                        }
                  } else {
                        publishableKey = i.getStringExtra("payment_gateway_key");
                  }
            } else {
                  publishableKey = getResources().getString(R.string.merchant_key);
            }
            currencyCode = prefs.getCurrency();
            siteUrl = prefs.getSiteUrl();
            // A stored currency that is empty falls back to the currency_symbol resource, so
            // messages still carry a prefix.
            if(currencyCode.isEmpty()){
                  currencyCode = getResources().getString(R.string.currency_symbol);
            }
            // Only presence is checked; an extra holding false still sets the flag.
            if (i.hasExtra("ALLOW_SUB")) {
                  allowSub = true;
            }
            if (i.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
                  singleClickCheckout = true;
            }
            // Subscription purchases always use the subscription's own gateway key, whatever
            // branch ran above.
            if (subscription != null) {
                  publishableKey = subscription.getPaymentGatewayKeyId();
            }
            // "0.00" always prints two decimals and a leading zero: 12.5 gives "12.50", 0.5 gives
            // "0.50", and a missing extra gives "0.00". The decimal separator follows the default
            // locale.
            DecimalFormat format = new DecimalFormat("0.00");
            totalAmount = format.format(i.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
            // Started last, so every field the task and its callbacks read has already been filled
            // from the intent and preferences.
            new SessionCreateTask().execute();
      }

      /**
       * Creates the checkout session. It returns the strings "true" or "false", not a boolean, and
       * onPostExecute compares them with equals.
       */
      private class SessionCreateTask extends AsyncTask<Void, Void, String> {
            /**
             * Filled only when the subscription endpoint answers with response false; otherwise
             * the generic error text is shown.
             */
            String errorMessage = "";

            @Override
            protected void onPreExecute() {
                  progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... voids) {
                  // Placeholder response, so apiResponse is never null at the status check when
                  // the request throws and the catch swallows it.
                  ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                  Map<String, String> params = new HashMap<>();
                  // Membership purchases send type, plan and mobile as query parameters; other
                  // orders send an empty map.
                  if (subscription != null) {
                        params.put("type", "membership");
                        params.put("plan", subscription.getSubscriptionRecurPeriod());
                        params.put("mobile", "mobile");
                  }
                  try {
                        String url;
                        // With orderId "42" this requests "/subscription/42/checkout/init" when
                        // allowSub is set, and "/stripe/42/session/create/v1" otherwise.
                        if (allowSub) {
                              url = "/subscription/" + orderId + "/checkout/init";
                        } else {
                              url = "/stripe/" + orderId + "/session/create/v1";
                        }
                        apiResponse = ApiClient.getApi(url, params);
                  } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                  }
                  // Any status other than 200 skips parsing and returns "false", so onPostExecute
                  // reports failure and finishes.
                  if (apiResponse.getStatusCode() == 200) {
                        if (allowSub) {
                              JSONObject resultJSON;
                              try {
                                    resultJSON = new JSONObject(apiResponse.getBody());
                                    boolean response = resultJSON.getBoolean("response");
                                    if (response) {
                                          JSONObject data = resultJSON.getJSONObject("data");
                                          // stripe_user_id is optional here, but sessionId is not:
                                          // a missing sessionId throws, is caught, and the method
                                          // falls through to "false".
                                          if (data.has("stripe_user_id")) {
                                                stripeAccountId = resultJSON.getJSONObject("data").getString("stripe_user_id");
                                          }
                                          sessionId = resultJSON.getJSONObject("data").getString("sessionId");
                                          return "true";
                                    } else {
                                          errorMessage = resultJSON.getString("message");
                                    }
                              } catch (JSONException e) {
                                    e.printStackTrace();
                              }
                        } else {
                              String result = apiResponse.getBody();
                              try {
                                    JSONObject resultJSON;
                                    // The body is matched by substring before parsing. One
                                    // containing "stripe_user_id" must hold both fields;
                                    // {"sessionId":"cs_1"} sets only sessionId to "cs_1" and
                                    // leaves stripeAccountId null. Any other body is kept whole as
                                    // the id.
                                    if (result.contains("stripe_user_id")) {
                                          resultJSON = new JSONObject(result);
                                          stripeAccountId = resultJSON.getString("stripe_user_id");
                                          sessionId = resultJSON.getString("sessionId");
                                          return "true";
                                    } else if (result.contains("sessionId")) {
                                          resultJSON = new JSONObject(result);
                                          sessionId = resultJSON.getString("sessionId");
                                          return "true";
                                    }
                                    // plain-text body is the session id itself
                                    sessionId = result;
                                    return "true";
                              } catch (JSONException e) {
                                    e.printStackTrace();
                              }
                        }
                  }
                  return "false";
            }

            @Override
            protected void onPostExecute(String result) {
                  super.onPostExecute(result);
                  // On success the progress bar stays visible; onPageFinished hides it once the
                  // checkout page has loaded.
                  if (result.equals("true")) {
                        loadCheckoutPage(sessionId);
                  } else {
                        // A server message wins over the generic text. Either way the failure is
                        // reported to analytics and the activity closes.
                        if (!errorMessage.isEmpty()) {
                              Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        } else {
                              Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong,
                                          "somethingwentwrong"), Toast.LENGTH_LONG).show();
                        }
                        recordTransaction();
                        finish();
                  }
            }
      }

      private void loadCheckoutPage(String sessionId) {

            // The client decides the checkout outcome: the order's return URLs are caught here and
            // never rendered.
            webView.setWebViewClient(new WebViewClient() {
                  @Override
                  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                  }

                  @Override
                  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any certificate error cancels that load, so the page does not show; no
                        // message is given.
                        handler.cancel();
                  }

                  @Override
                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Matched by substring of orderId. The final URL hides the WebView and is
                        // handed whole to OrderVerifyTask, which posts to it; returning true stops
                        // the WebView loading it.
                        if (url.contains("stripe/" + orderId + "/checkout/final")) {
                              webView.setVisibility(View.GONE);
                              new OrderVerifyTask().execute(url);
                        } else if (url.contains("stripe/" + orderId + "/checkout/cancel")) {
                              // A cancel return is reported to analytics as a failed payment
                              // before the toast and finish.
                              recordTransaction();
                              webView.setVisibility(View.GONE);
                              Toast.makeText(context, appLevel.getLocalizedString(R.string.transaction_cancelled,
                                          "transaction_cancelled"), Toast.LENGTH_LONG).show();
                              finish();
                        } else {
                              return super.shouldOverrideUrlLoading(view, url);
                        }
                        return true;
                  }

                  @Override
                  public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs after each finished page, including the generated redirect page, so
                        // the bar hides once checkout shows.
                        progressBar.setVisibility(View.GONE);
                  }
            });

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true);
            // Caching is off and history and cache are cleared, so each session starts from a
            // fresh load.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.clearHistory();
            webView.clearCache(true);
            // JavaScript is required, since the generated page does nothing but run the Stripe.js
            // redirect.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);

            // minimal page that loads Stripe.js and redirects to the hosted checkout
            String html;

            // JSONObject.quote turns each value into a quoted, escaped JavaScript string literal,
            // so key, account and session ids are embedded as literals. The account variant adds
            // the stripeAccount option.
            if (stripeAccountId != null && !stripeAccountId.isEmpty()) {
                  html = "<html><head><script src=\"https://js.stripe.com/v3/\"></script><script>var stripe = Stripe("
                              + JSONObject.quote(publishableKey) + ",{ stripeAccount:" + JSONObject.quote(stripeAccountId) + "});stripe.redirectToCheckout({\n" +
                              "  sessionId: "
                              + JSONObject.quote(sessionId) + "\n" + "}).then(function (result) {\n" + "});</script></head><body></body></html>";
            } else {
                  html = "<html><head><script src=\"https://js.stripe.com/v3/\"></script><script>var stripe = Stripe("
                              + JSONObject.quote(publishableKey) + ");stripe.redirectToCheckout({\n" + "  sessionId: " + JSONObject.quote(sessionId)
                              + "\n" + "}).then(function (result) {\n" + "});</script></head><body></body></html>";
            }
            String baseUrl;
            if (!siteUrl.startsWith("http")) {
                  baseUrl = "https://" + siteUrl;
            } else {
                  baseUrl = siteUrl;
            }
            // The generated HTML is loaded with the site URL as its base, so the page runs under
            // the site's origin instead of a blank one.
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
      }

      /**
       * Confirms the order by posting to the final return URL. For guests it also captures the
       * order JSON for the next screen.
       */
      private class OrderVerifyTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                  progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... strings) {
                  ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                  HashMap<String, String> params = new HashMap<>();
                  try {
                        // strings[0] is the full intercepted URL and the parameter map is empty,
                        // so the request carries only what that URL holds.
                        apiResponse = ApiClient.post(strings[0], params);
                  } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                  }
                  if (apiResponse.getStatusCode() == 200) {
                        try {
                              // Logged-in buyers succeed only when "response" reads "true". Guests
                              // succeed whenever an "order" object is present, and its text is
                              // stored in userJson.
                              if (prefs.isLoggedIn()) {
                                    JSONObject resultJSON = new JSONObject(apiResponse.getBody());
                                    String result = resultJSON.getString("response");
                                    if (result.equals("true")) {
                                          return "true";
                                    } else return "false";
                              } else {
                                    JSONObject resultJSON = new JSONObject(apiResponse.getBody());
                                    JSONObject orderJSON = resultJSON.getJSONObject("order");
                                    userJson = orderJSON.toString();
                                    return "true";
                              }
                        } catch (JSONException e) {
                              e.printStackTrace();
                        }
                  }
                  return "false";
            }

            @Override
            protected void onPostExecute(String result) {
                  super.onPostExecute(result);
                  // Failure shows the generic error and finishes; unlike session failure or
                  // cancel, it does not call recordTransaction.
                  progressBar.setVisibility(View.GONE);
                  if (result.equals("true")) {
                        navigateToPostPayment();
                  } else {
                        Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong,
                                    "somethingwentwrong"), Toast.LENGTH_LONG).show();
                        finish();
                  }
            }
      }

      /**
       * Four routes: logged-in ordinary purchase, logged-in live session, guest ordinary purchase
       * and guest live session. Each ends with finish below.
       */
      private void navigateToPostPayment() {
            if (prefs.isLoggedIn()) {
                  if (!isLiveSession) {
                        String message = appLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencyCode, totalAmount);
                        Intent intent;
                        // The checkoutV2 preference chooses between two post-payment screens and
                        // also decides the ITEMS extra's type further down.
                        if (prefs.getBoolean("checkoutV2", false)) {
                              intent = new Intent(StripeActivity.this, CheckoutV2PostPaymentActivity.class);
                        } else {
                              intent = new Intent(StripeActivity.this, PostPaymentActivity.class);
                        }
                        if (subscription != null) {
                              intent.putExtra(AnalyticsKeys.instance.getIsMembership(), true);
                              intent.putExtra(AnalyticsKeys.instance.getSubscriptionDetails(), subscription);
                        }
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("RESPONSE", "success");
                        intent.putExtra("MESSAGE", message);
                        intent.putExtra("PROMO_CODE", promoCode);
                        intent.putExtra("PROMO_CODE_ID", promoCodeId);
                        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.0));
                        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                        // Currency text is joined straight onto the amount, so "USD" and "12.50"
                        // give "USD12.50".
                        intent.putExtra("SUB_TOTAL", currencyCode + totalAmount);
                        intent.putExtra("EMAIL_ID", emailId);
                        intent.putExtra("NAME", customerName);
                        intent.putExtra("PHONE_NUMBER", phoneNumber);
                        intent.putExtra("PAYMENT_GATEWAY", "stripe");
                        intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
                        intent.putExtra("ITEM_IDS", itemIds);
                        // Copies every extra from the launching intent over those set above, so
                        // for any shared key the incoming value wins; ITEMS is written after this
                        // and so wins over the copy.
                        intent.putExtras(getIntent().getExtras());
                        // checkoutV2 and single-click flows pass ITEMS as a Bundle; the remaining
                        // flow passes it as a parcelable list.
                        if (prefs.getBoolean("checkoutV2", false)) {
                              intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                        } else if (singleClickCheckout) {
                              intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                              intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                        } else {
                              intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                        }
                        startActivity(intent);
                  } else {
                        Intent myIntent = new Intent(StripeActivity.this, LiveSessionsLandingPageActivity.class);
                        // CLEAR_TOP with NEW_TASK returns to an existing landing page instead of
                        // stacking another; show_bottom_sheet asks it to open its sheet.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myIntent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                        myIntent.putExtra("show_bottom_sheet", true);
                        myIntent.putExtra("ORDER_ID", orderId);
                        startActivity(myIntent);
                  }
            } else {
                  if (!isLiveSession) {
                        if (prefs.getBoolean("checkoutV2", false)) {
                              String message = appLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencyCode, totalAmount);
                              Intent intent = new Intent(StripeActivity.this, CheckoutV2PostPaymentActivity.class);
                              intent.putExtra("ORDER_ID", orderId);
                              intent.putExtra("MESSAGE", message);
                              intent.putExtra("USER_JSON", userJson);
                              // Extras set after this call override copied ones with the same key,
                              // here SUB_TOTAL, TOTAL_PAYABLE_AMOUNT and ITEMS.
                              intent.putExtras(getIntent().getExtras());
                              intent.putExtra("SUB_TOTAL", currencyCode + totalAmount);
                              intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                              intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                              startActivity(intent);
                        } else {
                              String message = appLevel.getFormattedString(R.string.payment_success_msg, "payment_success_msg", currencyCode, totalAmount);
                              Intent intent = new Intent(StripeActivity.this, SingleClickPostPaymentActivity.class);
                              intent.putExtra("ORDER_ID", orderId);
                              intent.putExtra("MESSAGE", message);
                              intent.putExtra("USER_JSON", userJson);
                              intent.putExtras(getIntent().getExtras());
                              intent.putExtra("SUB_TOTAL", currencyCode + totalAmount);
                              intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                              intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                              startActivity(intent);
                        }
                  } else {
                        // Guest live sessions go to their own post-payment screen with the
                        // captured order JSON instead of the landing page.
                        Intent myIntent = new Intent(StripeActivity.this, LiveSessionsPostPaymentActivity.class);
                        myIntent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                        myIntent.putExtra("USER_JSON", userJson);
                        myIntent.putExtra("ORDER_ID", orderId);
                        startActivity(myIntent);
                  }
            }
            // Every route closes this activity, so Back from the next screen does not return to
            // checkout.
            finish();
      }

      /**
       * Reports a failed payment with the user id, the formatted amount and the analytics extras
       * from the launching intent. Absent doubles count as 0.0 and absent flags as false. It is
       * called on session failure and on the cancel return.
       */
      private void recordTransaction() {
            AnalyticsTracker.INSTANCE.trackPaymentFailed(null, appLevel.getPrefs().getUserId(), String.valueOf(totalAmount), null, null,
                        Boolean.FALSE, subscription, getIntent().getStringExtra(AnalyticsKeys.instance.getMembershipId()),
                        getIntent().getStringExtra(AnalyticsKeys.instance.getCourseId()),
                        getIntent().getStringExtra(AnalyticsKeys.instance.getPackageId()),
                        getIntent().getStringExtra(AnalyticsKeys.instance.getItemPurchasedType()),
                        getIntent().getDoubleExtra(AnalyticsKeys.instance.getFinalPrice(), 0.0d),
                        getIntent().getDoubleExtra(AnalyticsKeys.instance.getAmountSaved(), 0.0d),
                        getIntent().getBooleanExtra(AnalyticsKeys.instance.getWalletCoinsApplied(), false),
                        getIntent().getBooleanExtra(AnalyticsKeys.instance.getPromoCodeApplied(), false),
                        getIntent().getStringExtra(AnalyticsKeys.instance.getPlanType()));
      }
}

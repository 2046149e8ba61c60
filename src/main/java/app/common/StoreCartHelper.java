/*
 * Starts the buy or add-to-library flow for a catalogue item and hands paid items on to checkout.
 * startPurchase splits on price. An item whose price or MRP is exactly "0" is added to the library
 * through AddToLibraryTask when a user is logged in, or prompts login or sign-up otherwise. Any
 * other item goes into the shared CartDialogFragment and is reported to the analytics trackers.
 * showOverflowMenu labels a popup so its buy item leads to startPurchase, and proceedToCheckout
 * rewrites an item with its first price variant before opening billing or login.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.gdclive.courses.R;
import com.facebook.appevents.AppEventsLogger;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariant;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.ValidityVariant;
import com.galridex.reader.onboarding.activities.LoginActivity;

import app.library.CartDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;
import utils.AppUtils;

public class StoreCartHelper {

    /**
     * Does nothing for a null book. isFromBookEntity is only passed on to the login screen,
     * together with the item's web url id when true.
     */
    public static void startPurchase(BookEntity book, Context context, boolean isFromBookEntity) {

        if (book == null) {
            return;
        }
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        // Plain string comparison, so a price of "0.00" is not equal to "0" and goes down the paid
        // path.
        if (book.getPrice().equals("0") || book.getMrp().equals("0")) {
            // Free course
            if (UserSession.getInstance(context).isLoggedIn()) {
                // Product types not listed below keep addCourse.
                String addItemToLibraryAPI = "addCourse";
                switch (book.getProductType()) {
                    case "eBooks":
                        addItemToLibraryAPI = "addBook";
                        break;
                    case "videos":
                        addItemToLibraryAPI = "addVideo";
                        break;
                    case "assessments":
                        addItemToLibraryAPI = "addAssessment";
                        break;
                    case "packages":
                        addItemToLibraryAPI = "addPackage";
                        break;
                    case "courses":
                        addItemToLibraryAPI = "addCourse";
                        break;
                }
                // The task's boolean is true only when the session id is null or empty.
                if (appLevel.getSessionId() != null && !appLevel.getSessionId().isEmpty()) {
                    AddToLibraryTask addToLibraryTask = new AddToLibraryTask(context, false, book, addItemToLibraryAPI);
                    addToLibraryTask.execute();
                } else {
                    AddToLibraryTask addToLibraryTask = new AddToLibraryTask(context, true, book, addItemToLibraryAPI);
                    addToLibraryTask.execute();
                }
                // Logged once the task is queued, before its result is known.
                logStartTrial(context, UserSession.getInstance(context).getCurrencyCode(), book.getBookId());
            } else {
                // Unknown product types leave the dialog title empty.
                String alertTitle = "";
                switch (book.getProductType()) {
                    case "eBooks":
                        alertTitle = appLevel.getLocalizedString(R.string.add_book_to_library, "add_book_to_library");
                        break;
                    case "videos":
                        alertTitle = appLevel.getLocalizedString(R.string.add_video_to_library, "add_video_to_library");
                        break;
                    case "assessments":
                        alertTitle = appLevel.getLocalizedString(R.string.add_test_to_library, "add_test_to_library");
                        break;
                    case "packages":
                        alertTitle = appLevel.getLocalizedString(R.string.add_package_to_library, "add_package_to_library");
                        break;
                    case "courses":
                        alertTitle = appLevel.getLocalizedString(R.string.add_course_to_library, "add_course_to_library");
                        break;
                }
                new AlertDialog.Builder(context)
                        .setTitle(alertTitle)
                        .setMessage(appLevel.getLocalizedString(R.string.add_free_item_to_library_message, "add_free_item_to_library_message"))
                        .setCancelable(true)
                        .setNeutralButton(appLevel.getLocalizedString(R.string.login, "login"), (dialog, which) -> {
                                    dialog.dismiss();
                                    AppUtils.isReady = true;
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("sourceId", book.getBookId());
                                    intent.putExtra("source", "course");
                                    intent.putExtra("IS_CART_READY", "false");
                                    intent.putExtra("BOOK_ENTITY_FLAG", isFromBookEntity);
                                    if (isFromBookEntity)
                                        intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
                                    context.startActivity(intent);
                                }
                        )
                        .setNegativeButton(appLevel.getLocalizedString(R.string.sign_up, "sign_up"), (dialog, which) -> {
                            dialog.dismiss();
                            AppUtils.isReady = true;
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("sourceId", book.getBookId());
                            intent.putExtra("source", "course");
                            intent.putExtra("IS_SIGN_UP", true);
                            intent.putExtra("IS_CART_READY", "false");
                            intent.putExtra("BOOK_ENTITY_FLAG", isFromBookEntity);
                            if (isFromBookEntity)
                                intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
                            context.startActivity(intent);
                        })
                        .show();
            }
        } else {
            // Paid course
            CartDialogFragment cartDialogFragment = CartDialogFragment.getInstance();
            // While the dialog is already added, the whole paid branch does nothing: nothing is
            // added, logged or shown again.
            if (!cartDialogFragment.isAdded()) {
                String currencyCode = UserSession.getInstance(context).getCurrencyCode();
                if (!cartDialogFragment.isCartEmpty()) {
                    // Stays true while no cart entry carries this book's id and turns false at the
                    // first match, so false means the item is already in the cart.
                    boolean iscourseAddedToCart = true;
                    for (ShoppingCartOrderEntity entity : cartDialogFragment.getCartItems())
                        if (entity.getItemId().equals(book.getBookId())) {
                            iscourseAddedToCart = false;
                            break;
                        }
                    if (!iscourseAddedToCart) {
                        // An item already in the cart is not added twice or logged again; only its
                        // subscription choice is updated, and only when the item allows
                        // subscriptions.
                        if (book.isAllowSubscription()) {
                            cartDialogFragment.updateSubscription(book);
                        }
                    } else {
                        cartDialogFragment.addItem(book);
                        logAddToCartEvent(context, currencyCode, book);
                        // A price that is not a number throws NumberFormatException in the logging
                        // step, after the item was added but before the dialog is shown.
                        logFacebookAddToCart(context, currencyCode, Double.parseDouble(book.getPrice()), book.getBookId());
                    }
                } else {
                    cartDialogFragment.addItem(book);
                    logAddToCartEvent(context, currencyCode, book);
                    logFacebookAddToCart(context, currencyCode, Double.parseDouble(book.getPrice()), book.getBookId());
                }
                // The context must be a FragmentActivity, or the cast throws ClassCastException.
                cartDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "Order Dialog Fragment");
            }
        }
    }

    /**
     * Returns false for every item, so the click is never reported as consumed. The context must
     * be an Activity for the options-menu refresh after startPurchase.
     */
    private static boolean onBuyMenuItemSelected(BookEntity book, Context context, boolean isFromBookEntity, MenuItem item) {
        if (item.getItemId() == R.id.menu_store_buy) {
            startPurchase(book, context, isFromBookEntity);
            ((Activity) context).invalidateOptionsMenu();
        }
        return false;
    }

    /**
     * The event value is the item price, reported in the given currency.
     */
    private static void logFacebookAddToCart(Context context, String currencyCode, double price, String itemId) {
        AppEventsLogger facebookEventLogger = AppEventsLogger.newLogger(context);

        Bundle params = new Bundle();
        params.putString("fb_content_id", itemId);
        params.putString("fb_content_type", "Product");
        params.putString("fb_currency", currencyCode);
        facebookEventLogger.logEvent("fb_mobile_add_to_cart", price, params);
    }

    /**
     * Sends one add-to-cart event to up to three places: the ecommerce tracker, the general event
     * log, and Segment when analytics is on. Each uses quantity 1 and a price parsed from the
     * item's price string; for a price "499" the value sent is 499.0 and the ecommerce string is
     * "499.0".
     */
    private static void logAddToCartEvent(Context context, String currencyCode, BookEntity item) {

        Bundle params = new Bundle();
        params.putString("item_id", item.getBookId());
        params.putString("item_name", item.getTitle());
        params.putString("item_category", item.getCategory());
        params.putDouble("price", Double.parseDouble(item.getPrice()));
        params.putString("currency", currencyCode);
        params.putInt("quantity", 1);
        // The same one-element array goes to both trackers, so both see identical item fields.
        Bundle[] parcels = {params};
        AnalyticsTracker.EcommerceTracker.logAddToCart(parcels, currencyCode, String.valueOf(Double.parseDouble(item.getPrice())), null, null, AnalyticsTracker.EcommerceTracker.getSource());


        Bundle bundle = new Bundle();
        bundle.putString("currency", currencyCode);
        bundle.putParcelableArray("items", parcels);
        bundle.putDouble("value", Double.parseDouble(item.getPrice()));
        AnalyticsTracker.logEvent(context, bundle, "add_to_cart");

        if (ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            // Segment receives the price as the original string rather than the parsed number,
            // along with an empty utmSource.
            Analytics.with(context)
                    .track("add_to_cart", new Properties()
                            .putValue("courseId", item.getBookId())
                            .putValue("courseName", item.getTitle())
                            .putValue("value", item.getPrice())
                            .putValue("utmSource", ""));
        }
    }

    /**
     * Reports a free item under the StartTrial event name with value 0.
     */
    private static void logStartTrial(Context context, String currencyCode, String bookId) {
        AppEventsLogger facebookEventLogger = AppEventsLogger.newLogger(context);

        Bundle params = new Bundle();
        params.putString("fb_content_id", bookId);
        params.putString("fb_content_type", "Product");
        params.putString("fb_currency", currencyCode);
        facebookEventLogger.logEvent("StartTrial", 0, params);
    }

    /**
     * Only the first menu item is relabelled: free items get the add-to-cart text, and others get
     * the buy label built from courseTitle and the price. Clicks go through onBuyMenuItemSelected,
     * which acts only on the buy item.
     */
    public static void showOverflowMenu(BookEntity book, Context context, boolean isFromBookEntity, View anchor, String courseTitle) {
        PopupMenu popupMenu = new PopupMenu(context, anchor, Gravity.CENTER);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.overflow_menu_store, popupMenu.getMenu());

        final ApplicationLevel appLevel = ApplicationLevel.getInstance();

        if (book.getPrice().equals("0") || book.getMrp().equals("0")) {
            popupMenu.getMenu().getItem(0).setTitle(appLevel.getLocalizedString(R.string.add_to_cart, "add_to_cart"));
        } else {
            popupMenu.getMenu().getItem(0).setTitle(
                    appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", courseTitle, book.getPrice()));
        }
        popupMenu.show();
        // Setting the listener just after show still catches every click, since clicks arrive
        // later on the UI thread.
        popupMenu.setOnMenuItemClickListener(menuItem -> onBuyMenuItemSelected(book, context, isFromBookEntity, menuItem));
    }

    public static void showOrderDialog(AppCompatActivity activity) {
        // Shows the shared dialog without the isAdded check that startPurchase makes.
        CartDialogFragment cartDialogFragment = CartDialogFragment.getInstance();
        cartDialogFragment.show(activity.getSupportFragmentManager(), "Order Dialog Fragment");
    }

    /**
     * Mutates the item in place, so the caller's object carries the new prices afterwards. The
     * item needs at least one product variant with at least one validity variant, or get(0)
     * throws.
     */
    public static void proceedToCheckout(Context context, BookEntity item) {
        Intent intent = null;
        if (UserSession.getInstance(context).isLoggedIn()) {

            ProductVariant productVariant = item.getProductVariants().get(0);
            ValidityVariant validityVariant = productVariant.getValidityVariants().get(0);
            JSONObject jsonObject;
            try {
                // The stored JSON gets a numeric price and mrp, the variant ids as pid and vid,
                // and a description such as "Video | 6 months" built from product type and label.
                // If parsing or a put fails, the JSON is replaced by an empty object and its
                // earlier fields are lost.
                jsonObject = new JSONObject(item.getBookJsonObject());
                jsonObject.put("price", Double.parseDouble(validityVariant.getPrice()));
                jsonObject.put("mrp", Double.parseDouble(validityVariant.getMrp()));
                jsonObject.put("pid", productVariant.getId());
                jsonObject.put("vid", validityVariant.getId());
                jsonObject.put("description", productVariant.getProductType() + " | " + validityVariant.getLabel());
            } catch (JSONException e) {
                jsonObject = new JSONObject();
                e.printStackTrace();
            }

            item.setPrice(validityVariant.getPrice());
            item.setMrp(validityVariant.getMrp());
            item.setDiscount(validityVariant.getDiscount());

            item.setBookJsonObject(jsonObject.toString());

            // Non-trial variants reset trial days to 0, so a value set earlier on the item does
            // not carry over.
            if (validityVariant.isFreeTrial()) {
                item.setFreeTrial(true);
                item.setTrialDays(validityVariant.getTrialDays());
            } else {
                item.setFreeTrial(false);
                item.setTrialDays(0);
            }
            // The setup fee is copied as is, null included, while priceWithoutTax below keeps its
            // old value when the variant has none.
            item.setSetupFee((validityVariant.getSetupFee() != null) ? validityVariant.getSetupFee() : null);
            if (validityVariant.getPriceWithoutTax() != null)
                item.setPriceWithoutTax(validityVariant.getPriceWithoutTax());

            intent = new Intent(context, BillingDetailsActivity.class);
            intent.putExtra("ITEM", item);

        } else {
            // Logged-out users see a toast and are sent to login with the item id as source;
            // unlike the dialog in startPurchase, no sign-up choice is offered.
            Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.login_alert_on_checkout, "login_alert_on_checkout"), Toast.LENGTH_LONG).show();
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("IS_CART_READY", "false");
            intent.putExtra("sourceId", item.getBookId());
            intent.putExtra("source", "course");
            AppUtils.isReady = true;
        }
        // Starts billing or login, whichever branch set the intent.
        context.startActivity(intent);
    }
}

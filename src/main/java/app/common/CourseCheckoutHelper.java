/*
 * Turns a course BookEntity into a checkout, a login or sign-up prompt, or an error dialog,
 * depending on the payment gateway and cart settings in UserSession. addToLibraryOrPrompt, or its
 * alias addToLibrary, picks the path. startCheckout copies the course into a
 * ShoppingCartOrderEntity and opens one of two checkout activities, chosen by the "checkoutV2"
 * flag. Both dialog helpers set the shared AppUtils.isReady flag and open LoginActivity with the
 * course id as its source.
 */
package app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.SingleClickCheckoutActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import utils.AppUtils;

public class CourseCheckoutHelper {
    /**
     * Dismisses the dialog before opening LoginActivity. "IS_CART_READY" is put as the String
     * "false", not a boolean, so the receiver has to read it as a String.
     */
    private static void startLoginFromDialog(Context context, boolean isFromOfferScreen, BookEntity book, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.isReady = true;
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isFromOfferScreen);
        intent.putExtra("sourceId", book.getBookId());
        intent.putExtra("source", "course");
        context.startActivity(intent);
    }


    /**
     * Differs from the login path only by the boolean "IS_SIGN_UP" set to true; the other extras
     * match.
     */
    private static void startSignUpFromDialog(Context context, BookEntity book, boolean isFromOfferScreen, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.isReady = true;
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IS_SIGN_UP", true);
        intent.putExtra("sourceId", book.getBookId());
        intent.putExtra("source", "course");
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isFromOfferScreen);
        context.startActivity(intent);
    }

    /**
     * Decide what checkout page to go
     * based on whether checkout v2 is enabled or not
     */
    static void startCheckout(Context context, BookEntity book) {
        UserSession userSession = UserSession.getInstance(context);
        // The flag defaults to false, so with no stored "checkoutV2" value the single-click
        // checkout is used.
        Boolean isNewCheckoutPageEnabled = userSession.getBoolean("checkoutV2", false);

        ShoppingCartOrderEntity item = new ShoppingCartOrderEntity();
        item.setItemJsonObject(book.getBookJsonObject());
        item.setDiscount(book.getDiscount());
        item.setItemName(book.getTitle());
        item.setMrp(book.getMrp());
        item.setPriceWithoutTax(book.getPriceWithoutTax());
        item.setSubTotal(book.getPrice());
        item.setItemId(book.getBookId());
        item.setItemType(book.getProductType());
        item.setCourseType(book.getCourseType());
        item.setThumbnailUrl(book.getThumbnailUrl());
        item.setPublisher(book.getPublisher());
        item.setTitle(book.getTitle());
        item.setCategory(book.getCategory());
        item.setHasPhysicalGoods(book.isHasPhysicalGoods());
        // Trial and setup-fee fields are copied only for recurring courses; other items stay
        // unmarked, which later labels the purchase "otp" instead of "recurring".
        if (book.isRecurringCheckoutV2()) {
            item.setFreeTrial(book.isFreeTrial());
            item.setTrialDays(book.getTrialDays());
            item.setSetupFee(book.getSetupFee());
            item.setRecurringCheckoutV2(true);
        }

        Intent intentToCheckout;
        if (isNewCheckoutPageEnabled) {
            intentToCheckout = new Intent(context, OrderDetailsActivity.class);
            intentToCheckout.putExtra("ITEM", item);

            try {
                // Tracking runs only on the new checkout path. The price string is parsed as a
                // double, so "499.00" gives 499.0. A "package" course also passes its own id as
                // the package id, and more than one product variant is reported as true.
                AnalyticsTracker.EcommerceTracker.trackPurchase(book.getBookId(),
                        book.getCourseType().equals("package"),
                        book.getCourseType().equals("package") ? book.getBookId() : null,
                        Double.parseDouble(book.getPrice()), item.isRecurringCheckoutV2() ? "recurring" : "otp",
                        userSession.getUserId(), null, book.getProductVariants().size() > 1, userSession.getUserEmail(), null, null);
            } catch (NumberFormatException ex) {
                // A price that does not parse, such as "Free", only skips tracking; the checkout
                // activity below is still started.
                ex.printStackTrace();
            }

        } else {
            intentToCheckout = new Intent(context, SingleClickCheckoutActivity.class);
            intentToCheckout.putExtra("ITEM", item);
        }
        context.startActivity(intentToCheckout);
    }

    public static void addToLibraryOrPrompt(final BookEntity bookEntity, final Context context, final boolean isFromOfferScreen) {
        if (bookEntity == null) {
            return;
        }
        UserSession userSession = UserSession.getInstance(context);
        String pgEnabled = userSession.getPaymentGateway();
        ApplicationLevel app = ApplicationLevel.getInstance();
        if (pgEnabled != null && !pgEnabled.isEmpty()) {
            // The check is a substring test against the literal list, so one gateway id from that
            // list passes. Otherwise the error names the stored BCC address, or
            // AppConstants.DEFAULT_SUPPORT_EMAIL when that is empty.
            if (bookEntity.isRecurringCheckoutV2() && !("razorpay,stripe".contains(pgEnabled))) {
                String bcc = userSession.getString("supportEmailBCC");
                if (bcc.isEmpty()) {
                    bcc = AppConstants.DEFAULT_SUPPORT_EMAIL;
                }
                AppUtils.showAlertDialog(context, app.getLocalizedString(R.string.error, "error"),
                        app.getFormattedString(R.string.recurring_pg_missing, "recurring_pg_missing", bcc));

            } else if (userSession.isCartEnabled() || "instamojo,razorpay,stripe,cashfree".contains(pgEnabled)) {
                startCheckout(context, bookEntity);
            } else {
                String addBook = context.getString(R.string.add_course_to_library);
                new AlertDialog.Builder(context).setTitle(addBook).setMessage(context.getResources().getString(R.string.add_free_item_to_library_message)).setCancelable(true)
                        .setNeutralButton(app.getLocalizedString(R.string.login, "login"), (dialog, which) -> startLoginFromDialog(context, isFromOfferScreen, bookEntity, dialog, which))
                        .setNegativeButton(app.getLocalizedString(R.string.sign_up, "sign_up"), (dialog, which) -> startSignUpFromDialog(context, bookEntity, isFromOfferScreen, dialog, which)).show();
            }
        } else {
            // Reached when the stored gateway value is null or empty.
            AppUtils.showAlertDialog(context, context.getString(R.string.error), context.getString(R.string.pgmissing));
        }
    }

    public static void addToLibrary(final BookEntity bookEntity, final Context mContext, final boolean isFromOfferScreen) {
        addToLibraryOrPrompt(bookEntity, mContext, isFromOfferScreen);
    }
}

/*
 * Keeps the cart in one lazily created fragment instance, so items added from any screen last as
 * long as that instance. addItem and updateSubscription copy a book's fields into
 * ShoppingCartOrderEntity rows through copyInto. showItems draws one row per item with a remove
 * button and a running total, redrawing itself after each removal. resetInstance drops the
 * instance, and the cart with it, since the items are an instance field. Checkout goes to billing,
 * or to login with a cart flag when nobody is logged in.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.util.ArrayList;

import app.common.UserSession;
import utils.AppUtils;

/**
 * The shopping cart: one process-wide instance (getInstance) holding the items added with
 * StoreCartHelper, shown as a dialog with each item, its price, a remove button and the total.
 * Checkout opens BillingDetailsActivity in cart mode (no ITEM extra); a buyer who is not logged
 * in goes to login first with IS_CART_READY "true", which brings them back to billing.
 */
public class CartDialogFragment extends DialogFragment {

    private static CartDialogFragment instance;

    private final ArrayList<ShoppingCartOrderEntity> cartItems = new ArrayList<>();

    /**
     * Synchronized so that two threads cannot each create an instance and split the cart between
     * them.
     */
    public static synchronized CartDialogFragment getInstance() {
        if (instance == null) {
            instance = new CartDialogFragment();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in the cart.
     */
    public ArrayList<ShoppingCartOrderEntity> getCartItems() {
        return cartItems;
    }

    public boolean isCartEmpty() {
        return cartItems.isEmpty();
    }

    /**
     * There is no check for an item already present: adding the same book twice gives two rows,
     * and both count toward the total.
     */
    public void addItem(BookEntity book) {
        ShoppingCartOrderEntity item = new ShoppingCartOrderEntity();
        copyInto(item, book);
        cartItems.add(item);
    }

    /** The item is already in the cart: its price and plan are taken again from the book. */
    public void updateSubscription(BookEntity book) {
        // Every item whose id equals the book's id is updated, and a book not in the cart changes
        // nothing.
        for (ShoppingCartOrderEntity item : cartItems) {
            if (item.getItemId().equals(book.getBookId())) {
                copyInto(item, book);
            }
        }
    }

    public void clearCartItems() {
        cartItems.clear();
    }

    /** Used on logout: the cart and the dialog instance are dropped. */
    public static synchronized void resetInstance() {
        instance = null;
    }

    public void reset() {
        clearCartItems();
        // Clearing first also empties the list held by anyone still referencing the old instance.
        // The next getInstance returns a new, empty cart.
        resetInstance();
    }

    private static void copyInto(ShoppingCartOrderEntity item, BookEntity book) {
        item.setItemJsonObject(book.getBookJsonObject());
        item.setItemName(book.getTitle());
        item.setTitle(book.getTitle());
        item.setMrp(book.getMrp());
        item.setPriceWithoutTax(book.getPriceWithoutTax());
        // The book's price becomes the row's subtotal, which showItems prints and adds to the
        // total.
        item.setSubTotal(book.getPrice());
        item.setItemId(book.getBookId());
        item.setItemType(book.getProductType());
        item.setCourseType(book.getCourseType());
        item.setThumbnailUrl(book.getThumbnailUrl());
        item.setPublisher(book.getPublisher());
        item.setCategory(book.getCategory());
        item.setHasPhysicalGoods(book.isHasPhysicalGoods());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        ((TextView) view.findViewById(R.id.txt_cart_title)).setText(appLevel.getLocalizedString(R.string.view_cart, "view_cart"));
        Button checkout = view.findViewById(R.id.btn_checkout);
        checkout.setText(appLevel.getLocalizedString(R.string.checkout_proceed_payment, "checkout_proceed_payment"));
        checkout.setOnClickListener(v -> proceedToCheckout());
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        showItems(view);
    }

    private void showItems(View root) {
        LinearLayout list = root.findViewById(R.id.ll_cart_items);
        list.removeAllViews();
        // When the session's currency symbol is empty, the app's currency_symbol string is used
        // instead.
        String currencySymbol = UserSession.getInstance(requireContext()).getCurrencySymbol();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getString(R.string.currency_symbol);
        }
        double total = 0;
        // Iterates over a copy, so changes to the list cannot disturb the loop.
        for (ShoppingCartOrderEntity item : new ArrayList<>(cartItems)) {
            View row = getLayoutInflater().inflate(R.layout.item_cart, list, false);
            ((TextView) row.findViewById(R.id.txt_item_title)).setText(item.getItemName());
            ((TextView) row.findViewById(R.id.txt_item_price)).setText(currencySymbol + item.getSubTotal());
            ImageButton remove = row.findViewById(R.id.ib_remove);
            remove.setOnClickListener(v -> {
                // Removing the last item closes the dialog. Otherwise the whole list and the total
                // are drawn again from the items that remain.
                cartItems.remove(item);
                if (cartItems.isEmpty()) {
                    dismiss();
                } else {
                    showItems(root);
                }
            });
            list.addView(row);
            try {
                // For example, subtotals "199.50" and "100" add up to 299.5, which the 0.##
                // pattern shows as 299.5. A lone "300.00" would show as 300.
                total += Double.parseDouble(item.getSubTotal());
            } catch (NumberFormatException ignored) {
                // A price that does not parse is left out of the total.
            }
        }
        ((TextView) root.findViewById(R.id.txt_cart_total)).setText(
                ApplicationLevel.getInstance().getLocalizedString(R.string.cartamount, "cartamount") + " " + currencySymbol + new java.text.DecimalFormat("0.##").format(total));
    }

    private void proceedToCheckout() {
        // An empty cart has nothing to pay for, so the dialog just closes.
        if (cartItems.isEmpty()) {
            dismiss();
            return;
        }
        Intent intent;
        if (UserSession.getInstance(requireContext()).isLoggedIn()) {
            intent = new Intent(requireContext(), BillingDetailsActivity.class);
        } else {
            intent = new Intent(requireContext(), LoginActivity.class);
            // The extra and the static AppUtils.isReady are both set before the login screen
            // starts.
            intent.putExtra("IS_CART_READY", "true");
            AppUtils.isReady = true;
        }
        startActivity(intent);
        // The cart stays filled once checkout starts; only removal, clearCartItems or reset
        // empties it.
        dismiss();
    }
}

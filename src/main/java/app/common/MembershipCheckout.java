package app.common;

import android.app.Activity;
import android.content.Intent;

import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.entities.MembershipModel;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.Subscription;

/**
 * Starts the checkout of a membership plan: the order screen gets the membership as a recurring
 * item, with the plan, the membership id and its currency in the extras it reads for memberships.
 */
public final class MembershipCheckout {
    private MembershipCheckout() {
    }

    public static void checkoutMembership(Activity activity, Subscription subscription, MembershipModel membership) {
        if (subscription == null || membership == null) {
            return;
        }
        Double amount = subscription.getSubscriptionDiscountedAmount() != null
                ? subscription.getSubscriptionDiscountedAmount() : subscription.getSubscriptionAmount();

        ShoppingCartOrderEntity item = new ShoppingCartOrderEntity();
        // the order sends the item as its JSON, whose title names the purchase at the gateway
        item.setItemJsonObject(new org.json.JSONObject(java.util.Collections.singletonMap("title", membership.getTitle())).toString());
        item.setItemId(membership.getId());
        item.setItemName(membership.getTitle());
        item.setTitle(membership.getTitle());
        item.setThumbnailUrl(membership.getCoverImageUrl());
        item.setItemType("membership");
        item.setCourseType("membership");
        item.setSubTotal(String.valueOf(amount != null ? amount : 0.0));
        // the plan's list price, before its discount (the order summary counts the discount from it)
        item.setMrp(subscription.getSubscriptionAmount() != null ? String.valueOf(subscription.getSubscriptionAmount()) : item.getSubTotal());
        item.setRecurringCheckoutV2(true);
        item.setSetupFee("0"); // a plan has no set-up fee

        AnalyticsKeys keys = AnalyticsKeys.instance;
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra("ITEM", item);
        intent.putExtra(keys.getMembershipId(), membership.getId());
        intent.putExtra(keys.getSubscriptionDetails(), subscription);
        intent.putExtra(keys.getCurrencyCode(), membership.getCurrency());
        activity.startActivity(intent);
    }

    /** Checks out the plan with the given id (chosen before logging in); an unknown id does nothing. */
    public static void open(Activity activity, String subscriptionId, MembershipModel membership) {
        if (subscriptionId == null || membership == null || membership.getSubscriptions() == null) {
            return;
        }
        for (Subscription subscription : membership.getSubscriptions()) {
            if (subscriptionId.equals(subscription.getId())) {
                checkoutMembership(activity, subscription, membership);
                return;
            }
        }
    }
}

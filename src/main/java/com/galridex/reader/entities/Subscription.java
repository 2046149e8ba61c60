/*
 * Gson fills the eight plan fields through their @SerializedName keys, and the Parcelable methods
 * copy them into and out of a Parcel so a plan can be handed to another component. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. If either side changes
 * alone, every later field lands in the wrong slot.
 */
package com.galridex.reader.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One subscription plan of the membership, passed between the checkout screens. A null enabled
 * flag counts as disabled.
 */
public class Subscription implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("enabled")
    private Boolean enabled;
    @SerializedName("subscriptionRecurPeriod")
    private String subscriptionRecurPeriod;
    @SerializedName("subscriptionAmount")
    private Double subscriptionAmount;
    @SerializedName("subscriptionDiscount")
    private Double subscriptionDiscount;
    @SerializedName("subscriptionDiscountedAmount")
    private Double subscriptionDiscountedAmount;
    @SerializedName("paymentGateway")
    private String paymentGateway;
    @SerializedName("paymentGatewayKeyId")
    private String paymentGatewayKeyId;

    public Subscription() {
    }

    protected Subscription(Parcel in) {
        id = in.readString();
        // readValue pairs with writeValue, which tags the type, so a null enabled flag or amount
        // comes back as null rather than false or 0.0.
        enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        subscriptionRecurPeriod = in.readString();
        subscriptionAmount = (Double) in.readValue(Double.class.getClassLoader());
        subscriptionDiscount = (Double) in.readValue(Double.class.getClassLoader());
        subscriptionDiscountedAmount = (Double) in.readValue(Double.class.getClassLoader());
        paymentGateway = in.readString();
        paymentGatewayKeyId = in.readString();
    }

    /**
     * The Parcelable contract looks up this static CREATOR to rebuild single plans and arrays of
     * them.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * Write order is id, enabled, recur period, amount, discount, discounted amount, gateway, key
     * id, matching the read order of the constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(enabled);
        dest.writeString(subscriptionRecurPeriod);
        dest.writeValue(subscriptionAmount);
        dest.writeValue(subscriptionDiscount);
        dest.writeValue(subscriptionDiscountedAmount);
        dest.writeString(paymentGateway);
        dest.writeString(paymentGatewayKeyId);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    /**
     * Boxed result: unboxing a null into a boolean throws, so callers must null-check first.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public String getSubscriptionRecurPeriod() {
        return subscriptionRecurPeriod;
    }

    public Double getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public Double getSubscriptionDiscount() {
        return subscriptionDiscount;
    }

    public Double getSubscriptionDiscountedAmount() {
        return subscriptionDiscountedAmount;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public String getPaymentGatewayKeyId() {
        return paymentGatewayKeyId;
    }
}

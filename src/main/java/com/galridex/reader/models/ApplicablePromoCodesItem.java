/*
 * Holds a promo code's id, code, description and discount, filled by Gson through the
 * @SerializedName keys and carried between components as a Parcelable. The Parcel constructor
 * reads the four fields in the order writeToParcel writes them. If one side changes alone, every
 * later field is misread.
 */
package com.galridex.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A promo code the learner may apply to an order.
 */
public class ApplicablePromoCodesItem implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("discount")
    private Double discount;

    public ApplicablePromoCodesItem() {
    }

    protected ApplicablePromoCodesItem(Parcel in) {
        id = in.readString();
        code = in.readString();
        description = in.readString();
        // readValue pairs with writeValue, so a null discount survives the round trip instead of
        // becoming 0.0.
        discount = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * PromoCodeModel's readTypedList uses this static CREATOR to rebuild each item of its list.
     */
    public static final Creator<ApplicablePromoCodesItem> CREATOR = new Creator<ApplicablePromoCodesItem>() {
        @Override
        public ApplicablePromoCodesItem createFromParcel(Parcel in) {
            return new ApplicablePromoCodesItem(in);
        }

        @Override
        public ApplicablePromoCodesItem[] newArray(int size) {
            return new ApplicablePromoCodesItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeValue(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }
}

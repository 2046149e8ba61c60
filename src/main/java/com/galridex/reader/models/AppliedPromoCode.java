/*
 * Gson fills id, code, discount and valid from JSON. The Parcelable methods copy them in one fixed
 * order: id, code, discount, valid. Discount and valid are boxed, so a field absent from the JSON
 * stays null rather than 0.0 or false.
 */
package com.galridex.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to applying a promo code to an order: whether it is valid and the discount it gives.
 */
public class AppliedPromoCode implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("code")
    private String code;
    @SerializedName("discount")
    private Double discount;
    @SerializedName("valid")
    private Boolean valid;

    public AppliedPromoCode() {
    }

    protected AppliedPromoCode(Parcel in) {
        id = in.readString();
        code = in.readString();
        discount = (Double) in.readValue(Double.class.getClassLoader());
        // writeValue and readValue tag the type, which lets a null valid flag come back as null.
        valid = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<AppliedPromoCode> CREATOR = new Creator<AppliedPromoCode>() {
        @Override
        public AppliedPromoCode createFromParcel(Parcel in) {
            return new AppliedPromoCode(in);
        }

        @Override
        public AppliedPromoCode[] newArray(int size) {
            return new AppliedPromoCode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeValue(discount);
        dest.writeValue(valid);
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

    public Double getDiscount() {
        return discount;
    }

    /**
     * Boxed result: unboxing a null throws, so compare with Boolean.TRUE or null-check first.
     */
    public Boolean getValid() {
        return valid;
    }
}

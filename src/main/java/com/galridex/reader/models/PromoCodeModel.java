/*
 * Gson fills the list of applicable codes, the best code and the minOnePromoPresent flag from
 * JSON, and the Parcelable methods let the model travel between screens. The list is written
 * behind a 1/0 presence marker, so a null list and an empty list stay distinct after unparcelling.
 * Each list entry is parcelled through ApplicablePromoCodesItem's own CREATOR.
 */
package com.galridex.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The promo codes that apply to one product, and the best of them.
 */
public class PromoCodeModel implements Parcelable {

    @SerializedName("applicablePromoCodes")
    private List<ApplicablePromoCodesItem> applicablePromoCodes;
    @SerializedName("bestPromoCode")
    private String bestPromoCode;
    @SerializedName("minOnePromoPresent")
    private Boolean minOnePromoPresent;

    public PromoCodeModel() {
    }

    protected PromoCodeModel(Parcel in) {
        // Reads the marker that writeToParcel wrote. On 0 the list stays null and no list data is
        // consumed.
        if (in.readInt() == 1) {
            applicablePromoCodes = new ArrayList<>();
            in.readTypedList(applicablePromoCodes, ApplicablePromoCodesItem.CREATOR);
        }
        bestPromoCode = in.readString();
        minOnePromoPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<PromoCodeModel> CREATOR = new Creator<PromoCodeModel>() {
        @Override
        public PromoCodeModel createFromParcel(Parcel in) {
            return new PromoCodeModel(in);
        }

        @Override
        public PromoCodeModel[] newArray(int size) {
            return new PromoCodeModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker first: for a null list only 0 is written, and for a two-item list, 1 and then the
        // typed list.
        dest.writeInt(applicablePromoCodes != null ? 1 : 0);
        if (applicablePromoCodes != null) {
            dest.writeTypedList(applicablePromoCodes);
        }
        dest.writeString(bestPromoCode);
        dest.writeValue(minOnePromoPresent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null when the JSON had no applicablePromoCodes key. The field itself is returned, so changes
     * to it affect this model.
     */
    public List<ApplicablePromoCodesItem> getApplicablePromoCodes() {
        return applicablePromoCodes;
    }

    public String getBestPromoCode() {
        return bestPromoCode;
    }

    public Boolean getMinOnePromoPresent() {
        return minOnePromoPresent;
    }
}

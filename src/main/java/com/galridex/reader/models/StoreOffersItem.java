package com.galridex.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An offer of the store carousel (from the organisation's androidOptions.offerFields): its image
 * and the link it opens. Passed to the carousel page in its arguments.
 */
public class StoreOffersItem implements Parcelable {

    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("url")
    private String url;

    public StoreOffersItem() {
    }

    protected StoreOffersItem(Parcel in) {
        imageUrl = in.readString();
        url = in.readString();
    }

    public static final Creator<StoreOffersItem> CREATOR = new Creator<StoreOffersItem>() {
        @Override
        public StoreOffersItem createFromParcel(Parcel in) {
            return new StoreOffersItem(in);
        }

        @Override
        public StoreOffersItem[] newArray(int size) {
            return new StoreOffersItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}

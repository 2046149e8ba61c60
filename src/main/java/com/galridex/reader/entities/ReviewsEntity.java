/*
 * One review: id, status, text, rating, owner id and name, featured, verifiedPurchase and myReview
 * flags, a creation date and a profile image URL. Each accessor reads or writes its field directly
 * with no checks.
 */
package com.galridex.reader.entities;

public class ReviewsEntity implements java.io.Serializable {
    private String id;
    /**
     * Plain text; no fixed set of status values is enforced here.
     */
    private String status;
    /**
     * Accessed only through getReviewTextm and setReviewTextm.
     */
    private String reviewTextm;
    /**
     * No range is enforced: any int, including 0 for an unset rating or a negative value, is
     * stored and returned unchanged.
     */
    private int rating;
    private String ownerId;
    private String ownerName;
    /**
     * The three flags are independent and default to false. None is derived from status or ownerId
     * here.
     */
    private boolean featured;
    private boolean verifiedPurchase;
    private boolean myReview;
    private String createdDate;
    private String profileImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewTextm() {
        return reviewTextm;
    }

    public void setReviewTextm(String reviewTextm) {
        this.reviewTextm = reviewTextm;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isVerifiedPurchase() {
        return verifiedPurchase;
    }

    public void setVerifiedPurchase(boolean verifiedPurchase) {
        this.verifiedPurchase = verifiedPurchase;
    }

    public boolean isMyReview() {
        return myReview;
    }

    public void setMyReview(boolean myReview) {
        this.myReview = myReview;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }


    public String getStatus() {
        return status;
    }

    public String getOwnerId() {
        return ownerId;
    }
}

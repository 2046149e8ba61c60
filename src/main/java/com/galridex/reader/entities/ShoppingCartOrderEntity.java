/*
 * One line of a shopping cart order. It holds the item's id, name, type, course type, category,
 * thumbnail, publisher and title, price figures as strings, and a raw item JSON string. It also
 * holds flags for recurring checkout, physical goods and a free trial, with trial days and a setup
 * fee. Accessors store and return fields directly, so no totals, tax or discounts are computed
 * here.
 */
package com.galridex.reader.entities;

public class ShoppingCartOrderEntity implements java.io.Serializable {
    /**
     * priceWithoutTax, discount, mrp and subTotal are independent strings. subTotal is not derived
     * from the others, so whoever fills the order must keep them in agreement.
     */
    private String priceWithoutTax;
    private boolean recurringCheckoutV2;
    /**
     * Kept as an unparsed string. Malformed JSON is accepted and surfaces only where a caller
     * parses it.
     */
    private String itemJsonObject;
    private String discount;
    private String itemName;
    private String mrp;
    private String subTotal;
    private String itemId;
    private String itemType;
    private String courseType;
    private String thumbnailUrl;
    private String publisher;
    /**
     * Public, so code can write it directly as well as through setTitle. Both routes reach this
     * same field, so getTitle returns whichever wrote last.
     */
    public String title;
    private String category;
    private boolean hasPhysicalGoods;
    /**
     * freeTrial and trialDays are not linked: trialDays may hold a non-zero value while freeTrial
     * is false. Read the flag before trusting the day count.
     */
    private boolean freeTrial;
    private int trialDays;
    /**
     * A string like the other money fields. It is null when not set, so callers formatting it must
     * handle null.
     */
    private String setupFee;

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public void setRecurringCheckoutV2(boolean recurringCheckoutV2) {
        this.recurringCheckoutV2 = recurringCheckoutV2;
    }

    public String getItemJsonObject() {
        return itemJsonObject;
    }

    public void setItemJsonObject(String itemJsonObject) {
        this.itemJsonObject = itemJsonObject;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHasPhysicalGoods() {
        return hasPhysicalGoods;
    }

    public void setHasPhysicalGoods(boolean hasPhysicalGoods) {
        this.hasPhysicalGoods = hasPhysicalGoods;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }


    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }
}

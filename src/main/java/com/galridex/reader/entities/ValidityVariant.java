/*
 * Describes one purchasable pricing variant: its prices, label, validity length, trial and
 * recurrence settings. MRP, price, discount, tax-free price and setup fee are Strings, so any
 * arithmetic needs parsing by the caller. The counts validityDays, validityHours, trialDays and
 * recurInterval are ints that stay 0 when never set, and freeTrial stays false. Each field has a
 * plain getter and setter with no validation, and being Serializable the variant can go into a
 * Bundle.
 */
package com.galridex.reader.entities;

public class ValidityVariant implements java.io.Serializable {
    private String id;
    private String mrp;
    private String price;
    private String discount;
    private String courseCreditLabel;
    private String priceWithoutTax;
    private String label;
    /**
     * Days and hours are stored separately; nothing here combines them or checks them against
     * validityType.
     */
    private int validityDays;
    private int validityHours;
    private String validityType;
    private String pricingPlanType;
    /**
     * Independent of trialDays here: setting either one leaves the other unchanged, so a caller
     * can hold freeTrial false with nonzero trialDays.
     */
    private boolean freeTrial;
    private int trialDays;
    private String setupFee;
    /**
     * No check ties a nonzero recurInterval to a non-null recurPeriod; both are set and read
     * separately.
     */
    private int recurInterval;
    private String recurPeriod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setCourseCreditLabel(String courseCreditLabel) {
        this.courseCreditLabel = courseCreditLabel;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public void setValidityHours(int validityHours) {
        this.validityHours = validityHours;
    }

    public void setValidityType(String validityType) {
        this.validityType = validityType;
    }

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public void setRecurInterval(int recurInterval) {
        this.recurInterval = recurInterval;
    }

    public void setRecurPeriod(String recurPeriod) {
        this.recurPeriod = recurPeriod;
    }


    public String getCourseCreditLabel() {
        return courseCreditLabel;
    }

    public int getValidityDays() {
        return validityDays;
    }

    public int getValidityHours() {
        return validityHours;
    }

    public String getValidityType() {
        return validityType;
    }

    public int getRecurInterval() {
        return recurInterval;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }
}

/*
 * Holds one subscription record for display: title, plan, status, subscription id, next billing
 * date, date and a paid count, each set through its own setter. Dates stay plain strings with no
 * parsing here. Being Serializable, the whole record can be put into a Bundle.
 */
package com.galridex.reader.entities;

public class SubscriptionEntity implements java.io.Serializable {
    private String title;
    /**
     * Stays 0 unless setPaidCount is called, so an unset count cannot be told from a real zero.
     */
    private int paidCount;
    private String plan;
    private String status;
    private String subscriptionId;
    private String nextBillingDate;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPaidCount(int paidCount) {
        this.paidCount = paidCount;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public void setNextBillingDate(String nextBillingDate) {
        this.nextBillingDate = nextBillingDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public int getPaidCount() {
        return paidCount;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}

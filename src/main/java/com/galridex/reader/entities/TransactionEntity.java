/*
 * Read-only record of one order transaction: buyer picture URL, name and phone, items, order id,
 * channel, date, amount and status. Every field is a String, amount included. With no setters,
 * values come only from reflective deserialization and otherwise stay null.
 */
package com.galridex.reader.entities;

public class TransactionEntity implements java.io.Serializable {
    private String profilePicUrl;
    private String userName;
    private String userPhone;
    private String items;
    private String orderId;
    private String channel;
    private String date;
    private String amount;
    private String status;

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getItems() {
        return items;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

}

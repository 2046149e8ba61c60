/*
 * Holds one wallet entry: its date, title, amount, closing balance and expiry date. Amount and
 * closing balance are longs that stay 0 when unset, so a missing value reads as zero. The dates
 * are unparsed strings.
 */
package com.galridex.reader.entities;

public class WalletTransactionEntity implements java.io.Serializable {
    private String date;
    /**
     * A long, so whole units only; any fractional value must be converted before setAmount.
     */
    private long amount;
    private long closingBalance;
    private String expiryDate;
    private String title;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setClosingBalance(long closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public long getAmount() {
        return amount;
    }

    public long getClosingBalance() {
        return closingBalance;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

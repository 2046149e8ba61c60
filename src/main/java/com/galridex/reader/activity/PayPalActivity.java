package com.galridex.reader.activity;

/** paypal checkout: the server's hosted page, see WebCheckoutActivity. */
public class PayPalActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "paypal";
    }
}

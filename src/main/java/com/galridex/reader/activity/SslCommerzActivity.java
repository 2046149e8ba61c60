package com.galridex.reader.activity;

/** sslcommerz checkout: the server's hosted page, see WebCheckoutActivity. */
public class SslCommerzActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "sslcommerz";
    }
}

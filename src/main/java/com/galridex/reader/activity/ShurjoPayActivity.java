package com.galridex.reader.activity;

/** shurjopay checkout: the server's hosted page, see WebCheckoutActivity. */
public class ShurjoPayActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "shurjopay";
    }
}

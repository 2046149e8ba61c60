package com.galridex.reader.activity;

/** payumoney checkout: the server's hosted page, see WebCheckoutActivity. */
public class PayuActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "payumoney";
    }
}

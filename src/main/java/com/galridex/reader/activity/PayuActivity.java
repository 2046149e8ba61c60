package com.galridex.reader.activity;

import app.common.UserSession;

/** PayU checkout (payumoney or payubiz, as the store is set up): the server's hosted page, see WebCheckoutActivity. */
public class PayuActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        String gateway = UserSession.getInstance(this).getPaymentGateway();
        return "payubiz".equalsIgnoreCase(gateway) ? "payubiz" : "payumoney";
    }
}

package com.galridex.reader.activity;

/** xendit checkout: the server's hosted page, see WebCheckoutActivity. */
public class XenditActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "xendit";
    }
}

package com.galridex.reader.activity;

/** payuza checkout: the server's hosted page, see WebCheckoutActivity. */
public class PayuZaActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "payuza";
    }
}

package com.galridex.reader.activity;

/** instamojo checkout: the server's hosted page, see WebCheckoutActivity. */
public class InstamojoPayActivity extends WebCheckoutActivity {
    @Override
    protected String gatewayKey() {
        return "instamojo";
    }
}

package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Checkout for one item when the new checkout page is off (CourseCheckoutHelper passes the item
 * as ITEM, a ShoppingCartOrderEntity). The order summary, billing form and gateway hand-off are
 * those of OrderDetailsActivity, which already marks its hand-off as a single-click checkout, so
 * this screen hands its extras on to it.
 */
public class SingleClickCheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent checkout = new Intent(this, OrderDetailsActivity.class);
        if (getIntent().getExtras() != null) {
            checkout.putExtras(getIntent().getExtras());
        }
        startActivity(checkout);
        finish();
    }
}

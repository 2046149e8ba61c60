package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import app.home.HomeTab;
import app.library.CartDialogFragment;

/**
 * Result page after a gateway screen has had the order verified (every caller starts it only
 * then, with RESPONSE "success"). Shows the gateway's message, the order id and the amount, empties
 * the cart, and leads to the library tab.
 */
public class PostPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_payment);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();
        boolean success = "success".equalsIgnoreCase(intent.getStringExtra("RESPONSE"))
                || intent.getStringExtra("RESPONSE") == null;

        TextView messageText = findViewById(R.id.txt_payment_message);
        TextView orderText = findViewById(R.id.txt_order_id);
        TextView amountText = findViewById(R.id.txt_price);
        Button continueButton = findViewById(R.id.btn_continue);

        String message = intent.getStringExtra("MESSAGE");
        messageText.setText(message != null ? message
                : appLevel.getLocalizedString(success ? R.string.payment_success_msg2 : R.string.somethingwentwrong,
                success ? "payment_success_msg2" : "somethingwentwrong"));
        String orderId = intent.getStringExtra("ORDER_ID");
        if (orderId != null) {
            orderText.setText(appLevel.getLocalizedString(R.string.order_id_, "order_id_") + ": " + orderId);
        } else {
            orderText.setVisibility(View.GONE);
        }
        String subTotal = intent.getStringExtra("SUB_TOTAL");
        if (subTotal != null) {
            amountText.setText(subTotal);
        } else {
            amountText.setVisibility(View.GONE);
        }
        // The bought items are in the library now, so the cart is emptied.
        if (success) {
            CartDialogFragment.getInstance().clearCartItems();
        }
        continueButton.setText(appLevel.getLocalizedString(R.string.view_my_courses, "view_my_courses"));
        continueButton.setOnClickListener(v -> openLibrary());
    }

    @Override
    public void onBackPressed() {
        openLibrary();
    }

    protected void openLibrary() {
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }
}

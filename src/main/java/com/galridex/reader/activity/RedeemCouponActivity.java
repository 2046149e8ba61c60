/*
 * Redeems an access code, or a credit code when the launching intent sets IS_WALLET, by posting it
 * to the server and showing the outcome in a dialog. onCreate binds the views, prepares the
 * progress button and picks the mode. A tap on the apply button checks for input and network, then
 * redeemCode runs the request on a background thread and reports back on the UI thread. The
 * redeemed flag carries success from the background step to the dialog's OK handler. On success a
 * wallet caller gets result code 100 with IS_COUPON_SUCCESS true; otherwise the home screen is
 * restarted in a fresh task.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

import app.home.HomeTab;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

public class RedeemCouponActivity extends AppCompatActivity {

    View couponContainer;
    private EditText couponEditText;
    private UserSession session;
    private Button applyButton;
    private AlertDialog.Builder dialogBuilder;
    private ApplicationLevel applicationLevel;
    /**
     * Set true by the background step only when the server did not answer "false". It is read and
     * reset to false when OK is tapped, so a later failed attempt does not reuse it.
     */
    private boolean redeemed = false;
    /**
     * Chooses between credit code and access code text, endpoint and exit path. It is read from
     * the intent in onCreate and stays false when the extra is absent.
     */
    private boolean isWallet = false;

    private void onApplyClicked(View v) {

        String coupon = couponEditText.getText().toString();

        // An empty field only shows a prompt worded for the current mode, and no request is made.
        if (coupon.length() > 0) {

            if (AppUtils.isNetworkConnected(this)) {
                // Disabled before the task starts so a second tap cannot start a second request;
                // onPostExecute enables it again.
                applyButton.setEnabled(false);
                redeemCode(coupon);
            } else {
                Toast.makeText(this, applicationLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, applicationLevel.getLocalizedString(
                    isWallet
                            ? R.string.enter_credit_code_msg
                            : R.string.enter_access_code_msg,
                    isWallet
                            ? "enter_credit_code_msg"
                            : "enter_access_code_msg"
            ), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // In wallet mode the caller gets result code 100 with IS_COUPON_SUCCESS false before the
        // activity closes. In access code mode only the default back handling runs.
        if (isWallet) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("IS_COUPON_SUCCESS", false);
            setResult(100, returnIntent);
            finish();
        }
        super.onBackPressed();
    }

    private void redeemCode(final String coupon) {

        // The task reads and writes the activity's fields from both threads: message and redeemed
        // are set in doInBackground, and the returned string is shown in onPostExecute.
        new AsyncTask<Void, Void, String>() {

            String message = "";

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                applyButton.setPressed(true);
                // Swaps the button text for a white progress indicator while the request runs;
                // hideProgress in onPostExecute puts the text back.
                DrawableButtonExtensionsKt.showProgress(applyButton, progressParams -> {
                    progressParams.setProgressColor(Color.WHITE);
                    progressParams.setGravity(2);
                    return Unit.INSTANCE;
                });
                applyButton.setEnabled(false);
            }

            @Override
            protected String doInBackground(Void... voids) {

                ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
                String api;

                Map<String, String> params = new HashMap<String, String>();

                // With the v2 API a wallet code goes to creditcodes/redeem and an access code to
                // v2/coupans/code. Without it, both modes use v1/coupans/code. Only the code
                // itself is sent, under the key "code".
                if (session.isV2Api()) {
                    api = isWallet ? "creditcodes/redeem" : "v2/coupans/code";
                } else {
                    api = "v1/coupans/code";
                }

                params.put("code", coupon);

                // If the post throws, the no-internet message is returned instead.
                try {
                    apiResponse = ApiClient.post(api, params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return applicationLevel.getLocalizedString(R.string.nointernet, "nointernet");
                } catch (IOException e) {
                    e.printStackTrace();
                    return applicationLevel.getLocalizedString(R.string.nointernet, "nointernet");
                }

                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    // Only the literal string "false" counts as failure, and then the server's
                    // error or message text is shown. Any other value counts as success. A missing
                    // "response" key throws, and the catch below shows the generic error text.
                    if (jsonObject.getString("response").equals("false")) {
                        // If neither key is present, message keeps its initial empty value and the
                        // dialog shows no text.
                        if (jsonObject.has("error")) {
                            message = jsonObject.getString("error");
                        } else if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                    } else {
                        message = isWallet
                                ? applicationLevel.getLocalizedString(R.string.redeem_coupon_success_msg, "redeem_coupon_success_msg")
                                : applicationLevel.getLocalizedString(R.string.access_code_success_msg, "access_code_success_msg");
                        redeemed = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                }

                return message;
            }

            @Override
            protected void onPostExecute(String s) {

                super.onPostExecute(s);

                applyButton.setEnabled(true);
                DrawableButtonExtensionsKt.hideProgress(applyButton, applicationLevel.getLocalizedString(R.string.apply, "apply"));
                // Hides the soft keyboard from whichever view holds focus. If nothing has focus
                // there is no window token to use, and this step is skipped.
                View view = RedeemCouponActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // The field is cleared after every attempt, success or failure, so the user must
                // type the code again to retry.
                couponEditText.setText("");
                couponEditText.setFocusable(true);

                applyButton.setPressed(false);
                applyButton.setEnabled(true);

                // The dialog cannot be cancelled, so OK is the only way on. Its handler decides
                // what happens next from redeemed.
                dialogBuilder = new AlertDialog.Builder(RedeemCouponActivity.this).setTitle("")
                        .setMessage(s).setCancelable(false).setPositiveButton(applicationLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> {
                            if (redeemed) {
                                redeemed = false;
                                if (isWallet) {
                                    // Same result code 100 as the back path, but with
                                    // IS_COUPON_SUCCESS true, then this screen closes.
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("IS_COUPON_SUCCESS", true);
                                    setResult(100, returnIntent);

                                    dialog.dismiss();
                                    finish();

                                } else {
                                    Intent intent = new Intent(RedeemCouponActivity.this, HomeActivity.class);
                                    // CLEAR_TASK together with NEW_TASK empties the current back
                                    // stack, so HomeActivity becomes the root and back from it
                                    // does not return here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Opens the library tab when the session has the storeCourses
                                    // feature or uses the v2 API; otherwise it opens the tab
                                    // AppUtils picks as the default.
                                    intent.putExtra("GO_TO_TAB", session.hasFeature("storeCourses") || session.isV2Api() ? HomeTab.LIBRARY.name() : AppUtils.getDefaultHomeTab(RedeemCouponActivity.this));
                                    dialog.dismiss();
                                    finish();
                                    startActivity(intent);
                                }
                            } else {
                                dialog.dismiss();
                            }

                });

                // The user may have left while the request ran. Showing the dialog is skipped
                // then, so no window is attached to an activity that is closing.
                if (!isFinishing()) {
                    dialogBuilder.show();
                }
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        // applicationLevel must be set before initButton, which reads localized text from it.
        // initViewObject must run before initButton, which needs applyButton.
        applicationLevel = ApplicationLevel.getInstance();
        initViewObject();
        initButton();

        // The access code hint is set first and is replaced below only in wallet mode.
        couponEditText.setHint(applicationLevel.getLocalizedString(R.string.accesscodeenter, "accesscodeenter"));

        applyButton.setOnClickListener(v -> onApplyClicked(v));
        session = UserSession.fromContext(this);
        // session and isWallet are assigned after the click listener is attached. Both are in
        // place before any click, because clicks are delivered on the main thread only after
        // onCreate returns.
        if (getIntent().hasExtra("IS_WALLET")) {
            isWallet = getIntent().getBooleanExtra("IS_WALLET",false);
        }

        if (isWallet) {
            couponEditText.setHint(applicationLevel.getLocalizedString(R.string.enter_credit_code, "enter_credit_code"));
        }
    }

    private void initButton() {

        applyButton.setText(applicationLevel.getLocalizedString(R.string.apply, "apply"));
        ProgressButtonHolderKt.bindProgressButton(this, applyButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton);
        // A second animator is attached with 200 ms fade-in and fade-out for text changes, such as
        // those made by showProgress and hideProgress.
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton, animatorParams -> {
            animatorParams.setFadeInMills(200L);
            animatorParams.setFadeOutMills(200L);
            return Unit.INSTANCE;
        });
    }

    private void initViewObject() {

        couponContainer = findViewById(R.id.coupom_container);
        couponEditText = (EditText) findViewById(R.id.redeemCoupanEditText);
        applyButton = (Button) findViewById(R.id.applyCouponButton);
    }

    /**
     * Returns true without adding items, so the options menu is shown empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

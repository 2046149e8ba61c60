// Stand-in for the mukeshsolanki OtpView library (android-otpview-pinview): not served by Maven Central; only the members the app calls.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}

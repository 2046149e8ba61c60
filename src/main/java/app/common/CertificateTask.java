/*
 * Checks on a background thread whether the signed-in user has a certificate for one course, then
 * reacts on the UI thread by opening the certificate page in an external viewer, showing the
 * server's message, or showing a generic error. doInBackground fills the message and
 * hasCertificate fields and returns "true" or "false" as a string. onPostExecute reads those
 * fields, which works because AsyncTask runs it only after doInBackground has returned. When an
 * animation view was given, the page opens only once that animation ends.
 */
package app.common;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import api.ApiClient;
import api.ApiResponse;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import utils.AppUtils;

public class CertificateTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private final String courseId;
    private final ApplicationLevel appLevel;
    /**
     * Null when built with the two-argument constructor, and onPostExecute then opens the
     * certificate at once instead of playing an animation.
     */
    private LottieAnimationView animationView;
    /**
     * Set in the background step only when the server answered with response "true"; shown as a
     * toast when no certificate exists.
     */
    String message;
    boolean hasCertificate=false;

    public CertificateTask(Context context, String courseId) {
        this.context = context;
        this.courseId = courseId;
        appLevel = ApplicationLevel.getInstance();
    }

    public CertificateTask(Context context, String courseId, LottieAnimationView animationView) {
        this.context = context;
        this.courseId = courseId;
        this.animationView=animationView;
        appLevel = ApplicationLevel.getInstance();
    }

    /**
     * Builds the certificate address from the course id plus the session, user and organisation
     * ids held by ApplicationLevel, and hands it to whichever activity handles ACTION_VIEW.
     */
    private void openCertificateUrl(){
        String url = "https://courses-server.example/readerapi/courses/" + courseId + "/certificate" +
                "?mobile=mobile" + "&authToken=" + appLevel.getSessionId() + "&userId=" +
                appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }


    @Override
    protected String doInBackground(Void... params) {
        // Stays "false" unless the request returns 200 and the body's response field is exactly
        // the string "true"; a JSON parse failure also leaves it "false".
        String status = "false";
        // Placeholder kept if the request throws, so the status check below runs on it instead of
        // on a server reply.
        ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
        HashMap<String, String> constantData = new HashMap<>();
        try {
            String urlEndPoint = "v1/courses/" + courseId + "/certificate/details";
            apiResponse = ApiClient.getWhenLoggedIn(urlEndPoint, constantData, true);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (apiResponse.getStatusCode() == 200) {
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(apiResponse.getBody());
                // getString throws JSONException when the field is missing, which is caught below
                // and leaves status "false".
                if (responseJson.getString("response").equals("true")) {
                    message = responseJson.optString("message", "");
                    // A missing certificateDetails field counts as no certificate, so the message
                    // toast is shown instead.
                    hasCertificate = responseJson.optBoolean("certificateDetails", false);
                    status = "true";
                } else {
                    status = "false";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result.equals("true")){
            if(hasCertificate) {
                if(animationView==null) {
                    openCertificateUrl();
                    return;
                }
                // Open the certificate once the animation has finished
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                       // Removing the listener first means a later replay of the same view does
                       // not open the page a second time.
                       animationView.removeAnimatorListener(this);
                       openCertificateUrl();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
            }else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong2, "somethingwentwrong2"), Toast.LENGTH_SHORT).show();
        }
    }
}

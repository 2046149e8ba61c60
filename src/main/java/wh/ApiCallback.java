package wh;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the store and live-session calls: a successful response goes to
 * onResponse, an HTTP error or a transport failure to onError as an ApiErrorInfo (status code and
 * the error body's "message", else the body text or the failure's message). With retryOnFailure a
 * transport failure is retried up to three times, one second apart.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    private static final int MAX_RETRY_COUNT = 3;

    private final Activity activity;
    private final boolean retryOnFailure;
    private int retryCount = 0;

    public ApiCallback() {
        this(null, false);
    }

    public ApiCallback(Activity activity, boolean retryOnFailure) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
    }

    // Kotlin default-argument constructor: bit 1 drops the activity, bit 2 disables retrying
    public ApiCallback(Activity activity, boolean retryOnFailure, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : activity, (mask & 2) != 0 ? false : retryOnFailure);
    }

    public abstract void onResponse(Response<T> response) throws JSONException;

    public abstract void onError(ApiErrorInfo errorInfo);

    public final Activity getActivity() {
        return activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onResponse(response);
            } else {
                ApiErrorInfo error = new ApiErrorInfo(errorMessage(response));
                error.setCode(response.code());
                onError(error);
            }
        } catch (JSONException e) {
            ApiErrorInfo error = new ApiErrorInfo(e.getMessage());
            error.setCode(response.code());
            onError(error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (retryOnFailure && !call.isCanceled() && retryCount++ < MAX_RETRY_COUNT) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!call.isCanceled()) {
                    call.clone().enqueue(this);
                }
            }, 1000);
            return;
        }
        onError(new ApiErrorInfo(t.getMessage()));
    }

    private static String errorMessage(Response<?> response) {
        if (response.errorBody() == null) {
            return response.message();
        }
        String text;
        try {
            text = response.errorBody().string();
        } catch (IOException e) {
            return response.message();
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("message")) {
                return json.optString("message");
            }
        } catch (JSONException e) {
            // not a JSON body: the text itself is the message
        }
        return text;
    }
}

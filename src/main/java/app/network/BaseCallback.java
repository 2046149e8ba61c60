/*
 * Adapts Retrofit's Callback into two abstract hooks: onSuccess for 2xx responses, and onError for
 * everything else, with each error packed into an ApiFailure holding the status and message.
 * Transport failures can be retried. With retryOnFailure set, onFailure posts a clone of the call
 * to a Handler after one second. The clone is enqueued with this same instance, so retryCount
 * carries over between attempts.
 */
package app.network;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = BaseCallback.class.getName();
    /**
     * Number of retries allowed after the first failure; with the post-increment check in
     * onFailure this gives at most four attempts in all.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final Activity activity;
    private final boolean retryOnFailure;

    /**
     * Counts failures seen while retrying; it is shared by every cloned call because each clone
     * reports back to this instance, and nothing resets it.
     */
    private int retryCount = 0;

    public BaseCallback() {
        // Mask 3 sets both default bits, so this becomes no activity and no retrying.
        this(null, false, 3, null);
    }

    public BaseCallback(Activity activity, boolean retryOnFailure) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
    }

    // Kotlin default-argument constructor: bit 1 drops the activity, bit 2 disables retrying
    public BaseCallback(Activity activity, boolean retryOnFailure, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : activity, (mask & 2) != 0 ? false : retryOnFailure);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.d(TAG, "onFailure: " + t.getMessage());
        // Short-circuit order matters: retryCount only advances when retrying is on and the call
        // was not canceled. Trace with retrying on: failures one to three see 0, 1 and 2 and
        // retry, leaving the count at 3; the fourth sees 3 >= 3 and reports the error.
        if (!retryOnFailure || call.isCanceled() || (retryCount++ >= MAX_RETRY_COUNT)) {
            ApiFailure error = new ApiFailure();
            error.setMessage(t.getMessage());
            onError(error);
        } else {
            Log.v(TAG, "Retrying... (" + retryCount + " out of " + MAX_RETRY_COUNT + ")");
            // new Handler() binds to the calling thread's Looper, so onFailure must run on a
            // thread that has one, or the constructor throws.
            new Handler().postDelayed(() -> retryCall(this, call), 1000);
        }
    }

    private static void retryCall(BaseCallback baseCallback, Call call) {
        baseCallback.reenqueue(call);
    }

    /**
     * A Retrofit Call can run only once, so the retry needs the clone; passing this keeps the same
     * retryCount.
     */
    private void reenqueue(Call<T> call) {
        // enqueue a fresh copy of the call
        call.clone().enqueue(BaseCallback.this);
    }

    public abstract void onSuccess(Response<T> response);

    private void handleSuccess(Response<T> response) {
        onSuccess(response);
    }

    private void logResponse(int code, Response<T> response) {
    }

    public String readErrorBody(Response<T> response) throws IOException {
        // Returns null when there is no error body; string() consumes the body stream, so it can
        // be read only once per response.
        return response.errorBody() != null ? response.errorBody().string() : null;
    }

    public abstract void onError(ApiFailure error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // isSuccessful covers status codes 200 to 299; any other status builds an ApiFailure
            // with that code and the error body text.
            if (response.isSuccessful()) {
                handleSuccess(response);
            } else {
                ApiFailure error = new ApiFailure();
                error.setCode(response.code());
                error.setMessage(readErrorBody(response));
                logResponse(response.code(), response);
                onError(error);
            }
        } catch (IOException e) {
            // Only a failed error body read lands here, before onError has run, so onError runs
            // once, with the HTTP status and the read error's message.
            e.printStackTrace();
            ApiFailure error = new ApiFailure();
            error.setCode(response.code());
            error.setMessage(e.getMessage());
            onError(error);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

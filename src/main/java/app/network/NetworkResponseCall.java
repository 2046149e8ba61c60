/*
 * Wraps a Retrofit Call so that every outcome is delivered as a successful Response whose body is
 * a NetworkResult. A 2xx reply becomes Success with the decoded body. Any other status becomes
 * ApiError with the parsed ErrorResponse and the status code. A thrown failure becomes ApiError
 * with a code from Codes. Only enqueue is supported. cancel, request, timeout and the state
 * queries go straight to the delegate. NetworkResponseCallback does the translation and reports
 * back with this wrapper as the call.
 */
package app.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Timeout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class NetworkResponseCall<S, E> implements Call {
    @NotNull
    private final Call<S> delegate;
    @NotNull
    private final Converter<ResponseBody, E> errorConverter;
    @NotNull
    private final String tag;

    @NotNull
    public String getTag() {
        return this.tag;
    }

    public void enqueue(@NotNull Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The delegate reports to the inner callback, which hands results to the caller's callback
        // with this wrapper, never the delegate, as the call.
        this.delegate.enqueue(new NetworkResponseCall.NetworkResponseCallback(callback, this));
    }

    @NotNull
    public NetworkResponseCall<S, E> clone() {
        // Clones the delegate so the copy can run again, and keeps the same error converter.
        Call<S> copy = this.delegate.clone();
        Intrinsics.checkNotNullExpressionValue(copy, "delegate.clone()");
        return new NetworkResponseCall<>(copy, this.errorConverter);
    }

    @Nullable
    public final ErrorResponse parseErrorBody(@NotNull Response<S> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        ResponseBody body = response.errorBody();
        String errorBody;
        try {
            errorBody = body != null ? body.string() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean isEmpty = errorBody == null || errorBody.length() == 0;
        if (!isEmpty) {
            try {
                Gson gson = new Gson();
                JsonElement element = (new JsonParser()).parse(errorBody);
                return gson.fromJson(element, ErrorResponse.class);
            } catch (Exception e) {
                Log.d(this.tag, e.toString());
            }
        }

        return null;
    }

    public void cancel() {
        this.delegate.cancel();
    }

    public boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @NotNull
    public Request request() {
        Request request = this.delegate.request();
        Intrinsics.checkNotNullExpressionValue(request, "delegate.request()");
        return request;
    }

    // only asynchronous use through enqueue is supported
    @NotNull
    public Response execute() {
        throw new UnsupportedOperationException("execute is not supported");
    }

    public boolean isExecuted() {
        return this.delegate.isExecuted();
    }

    @NotNull
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    public NetworkResponseCall(@NotNull Call<S> delegate, @NotNull Converter<ResponseBody, E> errorConverter) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(errorConverter, "errorConverter");
        this.delegate = delegate;
        this.errorConverter = errorConverter;
        // Fixed tag used for every log line from this call and its callback.
        this.tag = "NetworkResponse";
    }

    // Wraps every outcome of the delegate call into a successful response carrying a NetworkResult
    static final class NetworkResponseCallback implements Callback {
        final Callback callback;
        final NetworkResponseCall networkResponseCall;

        /**
         * An IOException is a network-level failure, such as a timeout or a lost connection, and
         * maps to ioCode; any other throwable maps to unknownCode. Both put the throwable's
         * message in an ErrorResponse built with mask 13, and a null message becomes the text
         * "null" through String.valueOf.
         */
        public void onFailure(@NotNull Call call, @NotNull Throwable throwable) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            Log.d(this.networkResponseCall.getTag(), "onFailure: " + throwable.getMessage());
            Callback target;
            NetworkResponseCall source;
            if (throwable instanceof IOException) {
                target = this.callback;
                source = this.networkResponseCall;
                target.onResponse(source, Response.success(new NetworkResult.ApiError(new ErrorResponse(null, String.valueOf(throwable.getMessage()), null, null, 13, null), Codes.INSTANCE.ioCode())));
            } else {
                target = this.callback;
                source = this.networkResponseCall;
                target.onResponse(source, Response.success(new NetworkResult.ApiError(new ErrorResponse(null, String.valueOf(throwable.getMessage()), null, null, 13, null), Codes.INSTANCE.unknownCode())));
            }

        }

        public void onResponse(@NotNull Call call, @NotNull Response response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            Object body = response.body();
            int responseCode = response.code();
            ResponseBody errorBody = response.errorBody();
            if (response.isSuccessful()) {
                // Success keeps the body exactly as decoded, which can be null, for example on a
                // 204 reply.
                this.callback.onResponse(this.networkResponseCall, Response.success(new NetworkResult.Success(body)));
            } else {
                Callback target = this.callback;
                NetworkResponseCall source = this.networkResponseCall;
                // parseErrorBody consumes the error body and may return null, so getError can be
                // null while code holds the HTTP status, such as 403.
                target.onResponse(source, Response.success(new NetworkResult.ApiError(source.parseErrorBody(response), response.code())));
            }

        }

        NetworkResponseCallback(@NotNull Callback callback, @NotNull NetworkResponseCall networkResponseCall) {
            this.callback = callback;
            this.networkResponseCall = networkResponseCall;
        }
    }
}

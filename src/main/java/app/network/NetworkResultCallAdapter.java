/*
 * Retrofit CallAdapter that wraps each Call<S> from a service method in a NetworkResponseCall, so
 * callers receive NetworkResult values instead of raw error responses or exceptions.
 */
package app.network;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class NetworkResultCallAdapter<S, E> implements CallAdapter<S, Call<NetworkResult<? extends S, ? extends E>>> {
    @NotNull
    private final Type responseType;
    @NotNull
    private final Converter<ResponseBody, E> errorBodyConverter;

    @NotNull
    public Type responseType() {
        // Returns the success type given at construction, which Retrofit uses to choose the
        // converter for the response body.
        return this.responseType;
    }

    @NotNull
    public Call<NetworkResult<? extends S, ? extends E>> adapt(@NotNull Call<S> call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Builds a new wrapper for each call and passes the error body converter through
        // unchanged.
        return new NetworkResponseCall(call, this.errorBodyConverter);
    }

    public NetworkResultCallAdapter(@NotNull Type successType, @NotNull Converter<ResponseBody, E> errorBodyConverter) {
        Intrinsics.checkNotNullParameter(successType, "successType");
        Intrinsics.checkNotNullParameter(errorBodyConverter, "errorBodyConverter");
        this.responseType = successType;
        this.errorBodyConverter = errorBodyConverter;
    }
}

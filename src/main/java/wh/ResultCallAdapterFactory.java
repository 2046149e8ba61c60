/*
 * Adapts a Retrofit call so that it yields a NetworkResult instead of a raw body. Retrofit
 * converts the body to successType, and adapt hands the original call, together with the converter
 * for error bodies, to NetworkResponseCall, which produces the result.
 */
package wh;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;

import app.network.NetworkResponseCall;
import app.network.NetworkResult;

public final class ResultCallAdapterFactory<S, E> implements CallAdapter<S, Call<NetworkResult<? extends S, ? extends E>>> {

    private final Type successType;
    private final Converter<ResponseBody, E> errorBodyConverter;

    public ResultCallAdapterFactory(Type successType, Converter<ResponseBody, E> errorBodyConverter) {
        Intrinsics.checkNotNullParameter(successType, "successType");
        Intrinsics.checkNotNullParameter(errorBodyConverter, "errorBodyConverter");
        this.successType = successType;
        this.errorBodyConverter = errorBodyConverter;
    }

    @Override
    public Type responseType() {
        // Retrofit picks the body converter from this type, so it must be the success body type,
        // not the NetworkResult wrapper.
        return successType;
    }

    @Override
    public Call<NetworkResult<? extends S, ? extends E>> adapt(Call<S> call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // The wrapper keeps the original call, so cancelling or executing it still acts on the
        // underlying request.
        return new NetworkResponseCall(call, errorBodyConverter);
    }
}

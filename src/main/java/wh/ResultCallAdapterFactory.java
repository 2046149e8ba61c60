package wh;

import el.Intrinsics;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import on.Call;
import on.CallAdapter;
import on.Converter;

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
        return successType;
    }

    @Override
    public Call<NetworkResult<? extends S, ? extends E>> adapt(Call<S> call) {
        Intrinsics.checkNotNullParameter(call, "call");
        return new ApiClient(call, errorBodyConverter);
    }
}

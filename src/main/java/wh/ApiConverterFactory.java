package wh;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.network.NetworkResult;
import app.network.NetworkResultCallAdapter;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets a service method return NetworkResult&lt;S, E&gt; (a suspend function, or a Call of one): the
 * success body is converted as S, and an error body as E.
 */
public final class ApiConverterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(resultType) != NetworkResult.class || !(resultType instanceof ParameterizedType)) {
            return null;
        }
        Type successType = getParameterUpperBound(0, (ParameterizedType) resultType);
        Type errorType = getParameterUpperBound(1, (ParameterizedType) resultType);
        return new NetworkResultCallAdapter<>(successType, retrofit.nextResponseBodyConverter(null, errorType, annotations));
    }
}

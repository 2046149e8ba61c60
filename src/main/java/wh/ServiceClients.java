/*
 * Builds Retrofit clients for three base paths of one backend, each over its own OkHttp client
 * with 30-second connect, read and write timeouts. Every client has a logging interceptor, a
 * Stetho network interceptor, and AuthInterceptor, which signs each request from the
 * ApplicationLevel singleton. Bodies are converted by the scalars converter first and lenient Gson
 * second, and callbacks run on the Android main thread. Each getter call builds a fresh Retrofit
 * and OkHttp client rather than reusing one.
 */
package wh;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.galridex.applicationlevel.ApplicationLevel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceClients {
    /**
     * The single Creator instance behind the static getters; the marker constructor only delegates
     * to the private one.
     */
    public static final Creator Creator = new Creator((DefaultConstructorMarker)null);

    // The client of the t/api services (users, live sessions); Kotlin callers reach it as ServiceClients.getClient().
    public static Retrofit getClient() {
        return Creator.getTApiRetrofit();
    }

    // The readerapi client (store search, categories); Kotlin cannot reach it through the Creator field, which its nested class shadows.
    public static Retrofit getReaderClient() {
        return Creator.getReaderRetrofit();
    }

    public static final class Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        public final Retrofit getReaderRetrofit() {
            return createRetrofit("https://backend.example/readerapi/");
        }

        public final Retrofit getTApiRetrofit() {
            return createRetrofit("https://backend.example/t/api/");
        }

        /**
         * Has no static getter in ServiceClients, so callers reach it through the Creator field.
         */
        public final Retrofit getContentRetrofit() {
            return createRetrofit("https://backend.example/t/api/content/");
        }

        public final Retrofit createRetrofit(String baseUrl) {
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Application interceptors run in the order they are added, so the logging interceptor
            // sees each request before AuthInterceptor adds its parameters, while the Stetho
            // network interceptor sees the request as finally sent.
            OkHttpClient.Builder okHttpClient = clientBuilder.addInterceptor(logging).addNetworkInterceptor(new StethoInterceptor());
            TimeUnit timeUnit = TimeUnit.SECONDS;
            OkHttpClient.Builder timedClient = okHttpClient.connectTimeout(30L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit);
            timedClient.addInterceptor(new Creator.AuthInterceptor());
            // setLenient lets Gson parse JSON that does not strictly follow the format instead of
            // failing.
            Gson gson = (new GsonBuilder()).setLenient().create();
            // Retrofit asks converter factories in order, so String and primitive bodies such as
            // getUserByIdCall's are handled by the scalars converter and all other types fall
            // through to Gson. Posting through a main-Looper Handler makes enqueue callbacks run
            // on the Android UI thread.
            Retrofit retrofit = (new Retrofit.Builder()).baseUrl(baseUrl).addCallAdapterFactory(new ApiConverterFactory()).addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create(gson)).client(timedClient.build()).callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post).build();
            Intrinsics.checkNotNullExpressionValue(retrofit, "retrofit");
            return retrofit;
        }

        // Adds the session and client query parameters and the authorization header to every request.
        public static final class AuthInterceptor implements Interceptor {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request request = chain.request();
                ApplicationLevel mApp = ApplicationLevel.getInstance();
                Request.Builder requestBuilder = request.newBuilder();
                // Appends seven query parameters to those the endpoint already set: orgId, userId,
                // the session id as authToken, three fixed platform markers, and the device id
                // under the name version.
                HttpUrl url = request.url().newBuilder().addQueryParameter("orgId", mApp.getOrganisationId()).addQueryParameter("userId", mApp.getUserId()).addQueryParameter("authToken", mApp.getSessionId()).addQueryParameter("mobile", "mobile").addQueryParameter("os", "android").addQueryParameter("platform", "android").addQueryParameter("version", mApp.getDeviceId()).build();
                String token = mApp.getMicroToken();
                // Throws before the request is sent if ApplicationLevel returns no micro token.
                // OkHttp's addHeader would also reject a null value.
                Intrinsics.checkNotNullExpressionValue(token, "mApp.getMicroToken()");
                return chain.proceed(requestBuilder.addHeader("Authorization", token).url(url).build());
            }
        }
    }

}

package wh;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.galridex.applicationlevel.ApplicationLevel;

import el.DefaultConstructorMarker;
import el.Intrinsics;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import om.HttpLoggingInterceptor;

import on.Retrofit;

import pn.GsonConverterFactory;

public final class ServiceClients {
    public static final Creator Creator = new Creator((DefaultConstructorMarker)null);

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

        public final Retrofit getContentRetrofit() {
            return createRetrofit("https://backend.example/t/api/content/");
        }

        public final Retrofit createRetrofit(String baseUrl) {
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            OkHttpClient.Builder httpLogging = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(null, 1, null);
            logging.b(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder okHttpClient = httpLogging.addInterceptor(logging).addNetworkInterceptor(new StethoInterceptor());
            TimeUnit timeUnit = TimeUnit.SECONDS;
            OkHttpClient.Builder timedClient = okHttpClient.connectTimeout(30L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit);
            timedClient.addInterceptor(new Creator.AuthInterceptor());
            Gson gson = (new GsonBuilder()).e().create();
            Retrofit retrofit = (new Retrofit.Builder()).baseUrl(baseUrl).a(new ApiConverterFactory()).addConverterFactory(qn.k_2.f()).addConverterFactory(GsonConverterFactory.create(gson)).client(timedClient.build()).build();
            Intrinsics.checkNotNullExpressionValue(retrofit, "retrofit");
            return retrofit;
        }

        // Adds the session and client query parameters and the authorization header to every request.
        public static final class AuthInterceptor implements Interceptor {
            @Override
            public Response intercept(Interceptor.Chain chain) {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request request = chain.request();
                ApplicationLevel mApp = ApplicationLevel.getInstance();
                Request.Builder builder1 = request.newBuilder();
                HttpUrl url = request.url().newBuilder().addQueryParameter("orgId", mApp.getOrgId()).addQueryParameter("userId", mApp.getUserId()).addQueryParameter("authToken", mApp.getSessionId()).addQueryParameter("mobile", "mobile").addQueryParameter("os", "android").addQueryParameter("platform", "android").addQueryParameter("version", mApp.getDeviceId()).build();
                String token = mApp.getMircoToken();
                Intrinsics.checkNotNullExpressionValue(token, "mApp.getMircoToken()");
                return chain.proceed(builder1.addHeader("Authorization", token).url(url).build());
            }
        }
    }

}

// Stand-in for Facebook Stetho's OkHttp interceptor (not served by Maven Central); only the members the app calls.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** A network interceptor that passes each request on unchanged (there is no DevTools inspector to report to). */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

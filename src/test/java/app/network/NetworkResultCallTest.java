/*
 * Runs a Retrofit service against an OkHttp interceptor that fakes three server answers without
 * any network access. It checks two things: that ApiConverterFactory wraps every outcome in a
 * NetworkResult, and that BaseCallback splits responses into onSuccess and onError. The await
 * helper enqueues a call, blocks on a latch for up to five seconds and returns the body, which
 * turns asynchronous callbacks into plain assertions. The client and service are fields, so each
 * test instance builds its own.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import wh.ApiConverterFactory;
import wh.ApiErrorInfo;

/** The call adapter turns every outcome of a Retrofit call into a NetworkResult. */
@RunWith(RobolectricTestRunner.class)
public class NetworkResultCallTest {
    /**
     * The same endpoint is declared twice. The first return type goes through the NetworkResult
     * call adapter; the plain one goes through ordinary Retrofit handling and BaseCallback.
     */
    interface Service {
        @GET("items/{name}")
        Call<NetworkResult<Map<String, Object>, ErrorResponse>> get(@Path("name") String name);

        @GET("items/{name}")
        Call<Map<String, Object>> plain(@Path("name") String name);
    }

    // answers by path: "ok" 200 with a body, "missing" 404 with an error body, "down" fails on the network
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        // Segment 0 is "items", so index 1 is the name from the path; for items/down it is "down".
        String name = chain.request().url().pathSegments().get(1);
        if (name.equals("down")) {
            // Throwing from the interceptor makes the call fail as an IOException, which the
            // adapter reports as an ApiError carrying Codes.ioCode().
            throw new IOException("connection refused");
        }
        boolean ok = name.equals("ok");
        // Any name other than "ok" gets a 404 whose JSON body has message, status, errorCode and
        // type fields, read later through ErrorResponse and ApiErrorInfo.
        String json = ok ? "{\"name\":\"ok\"}" : "{\"message\":\"no such item\",\"status\":\"fail\",\"errorCode\":100,\"type\":\"google\"}";
        return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(ok ? 200 : 404).message(ok ? "OK" : "Not Found")
                .body(ResponseBody.create(json, MediaType.get("application/json"))).build();
    }).build();

    /**
     * The interceptor returns a response without calling proceed, so the base URL's host is never
     * contacted. The call adapter factory is what makes the NetworkResult return type usable.
     */
    private final Service service = new Retrofit.Builder().baseUrl("https://reader.example/").client(client)
            .addCallAdapterFactory(new ApiConverterFactory())
            .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);

    /**
     * Blocks the test thread until either callback fires. onFailure leaves the reference empty, so
     * a failed call returns null instead of throwing.
     */
    private static <T> T await(Call<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                result.set(response.body());
                done.countDown();
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                done.countDown();
            }
        });
        // Fails the test if no callback arrives within five seconds, instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void successErrorBodyAndNetworkFailureBecomeResults() throws Exception {
        NetworkResult<?, ?> ok = await(service.get("ok"));
        assertEquals("ok", ((Map<?, ?>) ((NetworkResult.Success<?>) ok).getBody()).get("name"));

        // The cast succeeds only if the 404 reached onResponse with an ApiError body rather than
        // going to onFailure.
        NetworkResult.ApiError<?> missing = (NetworkResult.ApiError<?>) await(service.get("missing"));
        assertEquals(404, missing.getCode());
        assertEquals("no such item", missing.getError().getMessage());
        // ApiErrorInfo built from the ApiError exposes the same message, plus the body's type and
        // errorCode.
        ApiErrorInfo info = new ApiErrorInfo(missing);
        assertEquals("no such item", info.getMessage());
        assertEquals("google", info.getErrorBody().getType());
        assertEquals(Integer.valueOf(100), info.getErrorBody().getErrorCode());

        // A network failure also arrives as a response body, with the exception's text as the
        // error message.
        NetworkResult.ApiError<?> down = (NetworkResult.ApiError<?>) await(service.get("down"));
        assertEquals(Codes.INSTANCE.ioCode(), down.getCode());
        assertEquals("connection refused", down.getError().getMessage());
    }

    @Test
    public void baseCallbackSplitsSuccessAndErrors() throws Exception {
        AtomicReference<Object> seen = new AtomicReference<>();
        // Set to two, one per enqueued call, so the wait ends only after both outcomes are in.
        CountDownLatch done = new CountDownLatch(2);
        BaseCallback<Map<String, Object>> callback = new BaseCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Response<Map<String, Object>> response) {
                done.countDown();
            }

            @Override
            public void onError(ApiFailure error) {
                // For the 404 the message is the raw error-body JSON, so the stored string is
                // "404:" followed by that JSON.
                seen.set(error.getCode() + ":" + error.getMessage());
                done.countDown();
            }
        };
        service.plain("ok").enqueue(callback);
        service.plain("missing").enqueue(callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("404:{\"message\":\"no such item\",\"status\":\"fail\",\"errorCode\":100,\"type\":\"google\"}", seen.get());
    }
}

/*
 * Checks how ApiCallback routes results: its two-argument onResponse and its onFailure pass a
 * success to the one-argument onResponse and every other outcome to onError as an ApiErrorInfo.
 * The anonymous subclass records both kinds in lists; JUnit makes a new test-class instance for
 * each test, so both lists start empty and each test reads index 0.
 */
package wh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The store and live-session calls hand successes to onResponse and every failure to onError. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    private final List<Response<String>> successes = new ArrayList<>();
    private final List<ApiErrorInfo> errors = new ArrayList<>();

    private final ApiCallback<String> callback = new ApiCallback<String>(null, false, 3, null) {
        @Override
        public void onResponse(Response<String> response) {
            successes.add(response);
        }

        @Override
        public void onError(ApiErrorInfo errorInfo) {
            errors.add(errorInfo);
        }
    };

    private static ResponseBody body(String text) {
        return ResponseBody.create(text, MediaType.get("application/json"));
    }

    @Test
    public void successGoesToOnResponse() {
        // The call argument is null in each test.
        callback.onResponse(null, Response.success("[]"));
        assertEquals("[]", successes.get(0).body());
        assertEquals(0, errors.size());
    }

    @Test
    public void httpErrorCarriesCodeAndServerMessage() {
        // With a JSON error body, its message field becomes the error message and the HTTP status
        // becomes the code.
        callback.onResponse(null, Response.error(404, body("{\"message\":\"Course not found\",\"status\":\"fail\"}")));
        assertEquals(0, successes.size());
        assertEquals(Integer.valueOf(404), errors.get(0).getCode());
        assertEquals("Course not found", errors.get(0).getMessage());
    }

    @Test
    public void errorBodyThatIsNotJsonIsTheMessage() {
        // A body that is not JSON is used whole as the message.
        callback.onResponse(null, Response.error(502, body("Bad gateway")));
        assertEquals("Bad gateway", errors.get(0).getMessage());
    }

    @Test
    public void transportFailureWithoutRetryReportsItsMessage() {
        // A transport failure has no HTTP status, so the code is null and the exception's own
        // message is reported.
        callback.onFailure(null, new IOException("connection refused"));
        assertEquals("connection refused", errors.get(0).getMessage());
        assertNull(errors.get(0).getCode());
    }
}

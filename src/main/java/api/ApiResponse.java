package api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of one request made through {@link ApiClient}: the HTTP status and the body text.
 */
public class ApiResponse {

    public final String body;
    public final int statusCode;

    public ApiResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return body;
    }

    public int getResponseCode() {
        return statusCode;
    }

    /**
     * The server's message: the "message" field of a JSON object body, else the body itself
     * ("" for no body).
     */
    public String getMessage() {
        if (body == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("message")) {
                return json.optString("message");
            }
        } catch (JSONException e) {
            // not a JSON object: the body is the message
        }
        return body;
    }

    @Override
    public String toString() {
        return statusCode + " " + body;
    }
}

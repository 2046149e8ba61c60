/*
 * Collects the error details a caller shows or checks after a request: an error body, a numeric
 * code and a message, each of which may be null.
 */
package wh;

import app.network.ErrorResponse;
import app.network.NetworkResult;

import kotlin.jvm.internal.Intrinsics;

public final class ApiErrorInfo {

    private ErrorResponse errorBody;
    private Integer code;
    private String message;

    public ApiErrorInfo() {
    }
    public ApiErrorInfo(String message) {
        this.message = message;
    }

    /**
     * Only an ApiError fills the fields; any other result, such as a success, leaves all three
     * null. The message is read from the error body and stays null when there is no body.
     */
    public ApiErrorInfo(NetworkResult<? extends Object, ? extends Object> error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if(error instanceof NetworkResult.ApiError) {
            NetworkResult.ApiError apiError = (NetworkResult.ApiError)error;
            this.errorBody = apiError.getError();
            this.code = apiError.getCode();
            ErrorResponse body = apiError.getError();
            this.message = body != null ? body.getMessage() : null;
        }
    }

    public final ErrorResponse getErrorBody() {
        return this.errorBody;
    }

    public final Integer getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}

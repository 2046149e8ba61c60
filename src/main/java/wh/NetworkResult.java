/*
 * Represents the outcome of a call either as Success, carrying a parsed body, or as ApiError,
 * carrying an ErrorBody and an int code. The private constructor limits subclasses to the nested
 * ones plus code that uses the marker constructor. Both nested types compare by value, so results
 * with equal contents are equal and hash alike.
 */
package wh;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class NetworkResult<T, U> {
    private NetworkResult() {
    }

    public static final class Success<T> extends NetworkResult {
        private final T body;

        public Success(T body) {
            this.body = body;
        }

        public final T getBody() {
            return this.body;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Success)) {
                return false;
            } else {
                Success success = (Success)other;
                // Intrinsics.areEqual is null-safe, so two successes with null bodies are equal.
                return Intrinsics.areEqual(this.body, success.body);
            }
        }

        public int hashCode() {
            // A null body hashes to 0, which stays consistent with equals treating two null bodies
            // as equal.
            return this.body == null ? 0 : this.body.hashCode();
        }

        public String toString() {
            return "Success(body=" + this.body + ")";
        }
    }

    public static final class ApiError<U> extends NetworkResult {
        private final ErrorBody errorBody;
        private final int code;

        public ApiError(ErrorBody errorBody, int code) {
            this.errorBody = errorBody;
            this.code = code;
        }

        public final ErrorBody getErrorBody() {
            return this.errorBody;
        }

        public final int getCode() {
            return this.code;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ApiError)) {
                return false;
            } else {
                ApiError apiError = (ApiError)other;
                if (!Intrinsics.areEqual(this.errorBody, apiError.errorBody)) {
                    return false;
                } else {
                    // Both the error body and the code must match. ErrorBody overrides neither
                    // equals nor hashCode, so bodies match only when they are the same instance or
                    // both null.
                    return this.code == apiError.code;
                }
            }
        }

        public int hashCode() {
            // Example: a null errorBody with code 404 gives 0 * 31 + 404 = 404.
            return (this.errorBody == null ? 0 : this.errorBody.hashCode()) * 31 + this.code;
        }

        public String toString() {
            return "ApiError(body=" + this.errorBody + ", code=" + this.code + ")";
        }
    }

    public NetworkResult(DefaultConstructorMarker marker) {
        this();
    }
}

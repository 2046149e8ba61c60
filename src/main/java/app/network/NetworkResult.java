/*
 * Result type for the suspend endpoints. Success holds a decoded response body. ApiError holds a
 * parsed server error, possibly null, plus a status or failure code. Both behave as value classes:
 * equals, hashCode and toString follow their fields.
 */
package app.network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NetworkResult<T, U> {
    private NetworkResult() {
    }

    public NetworkResult(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Extends the raw base type, so Success's own T is not tied to the parameters of
     * NetworkResult.
     */
    public static final class Success<T> extends NetworkResult {
        private final T body;

        public Success(@Nullable T body) {
            super((DefaultConstructorMarker)null);
            this.body = body;
        }

        public final T getBody() {
            return this.body;
        }

        /**
         * Two Successes are equal when their bodies are equal by equals, and two null bodies also
         * count as equal.
         */
        public boolean equals(@Nullable Object o) {
            if (this != o) {
                if (o instanceof NetworkResult.Success) {
                    NetworkResult.Success that = (NetworkResult.Success)o;
                    if (Intrinsics.areEqual(this.body, that.body)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            // A null body hashes to 0, which keeps equal instances hashing alike.
            return this.body == null ? 0 : this.body.hashCode();
        }

        @NotNull
        public String toString() {
            return "Success(body=" + this.body + ")";
        }
    }

    public static final class ApiError<U> extends NetworkResult {
        private final ErrorResponse error;
        /**
         * The HTTP status for a server reply, or a value from Codes when the call threw instead.
         */
        private final int code;

        public ApiError(@Nullable ErrorResponse error, int code) {
            super((DefaultConstructorMarker)null);
            this.error = error;
            this.code = code;
        }

        public final ErrorResponse getError() {
            return this.error;
        }

        public final int getCode() {
            return this.code;
        }

        public boolean equals(@Nullable Object o) {
            if (this != o) {
                if (o instanceof NetworkResult.ApiError) {
                    NetworkResult.ApiError that = (NetworkResult.ApiError)o;
                    // Both the error and the code must match; the same null error with codes 404
                    // and 500 gives unequal results.
                    if (Intrinsics.areEqual(this.error, that.error) && this.code == that.code) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            // For example, a null error with code 404 hashes to 0 * 31 + 404 = 404.
            return (this.error == null ? 0 : this.error.hashCode()) * 31 + this.code;
        }

        @NotNull
        public String toString() {
            return "ApiError(body=" + this.error + ", code=" + this.code + ")";
        }
    }
}

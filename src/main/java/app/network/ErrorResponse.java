/*
 * Holds the JSON error body a server returns on a failed request, mapped by Gson through the
 * @SerializedName keys. NetworkResponseCall also builds one directly for transport failures, with
 * only the message set.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class ErrorResponse {
    @SerializedName("message")
    private final String message;
    @SerializedName("error")
    private final String error;
    @SerializedName("status")
    private final String status;
    @SerializedName("errorCode")
    private final Integer errorCode;
    // what kind of login the server suggests instead (with errorCode 100 on a 403)
    @SerializedName("type")
    private String type;

    public final String getMessage() {
        return this.message;
    }

    public final String getError() {
        return this.error;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getType() {
        return this.type;
    }

    public ErrorResponse() {
        // Mask 15 sets all four bits, so every field starts null; Gson can use this no-argument
        // constructor when deserializing.
        this((String)null, (String)null, (String)null, (Integer)null, 15, (DefaultConstructorMarker)null);
    }

    public ErrorResponse(@Nullable String status, @Nullable String message, @Nullable String error, @Nullable Integer errorCode) {
        super();
        this.status = status;
        this.message = message;
        this.error = error;
        this.errorCode = errorCode;
    }

    // Kotlin default-argument constructor: each set bit in mask replaces that argument with null
    public ErrorResponse(String status, String message, String error, Integer errorCode, int mask, DefaultConstructorMarker marker) {
        // Example: NetworkResponseCall passes mask 13 (1 + 4 + 8), which nulls status, error and
        // errorCode and keeps only message.
        this((mask & 1) != 0 ? null : status,
                (mask & 2) != 0 ? null : message,
                (mask & 4) != 0 ? null : error,
                (mask & 8) != 0 ? null : errorCode);
    }
}

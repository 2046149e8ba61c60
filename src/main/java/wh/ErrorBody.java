/*
 * Holds an error reply body mapped by Gson from the JSON keys status, message, errorCode and type.
 * Any of the four may be null, and none can change once built.
 */
package wh;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class ErrorBody {

    @SerializedName("status")
    private final String status;
    @SerializedName("message")
    private final String message;
    /**
     * A boxed Integer, so an absent errorCode stays null rather than becoming 0.
     */
    @SerializedName("errorCode")
    private final Integer errorCode;
    @SerializedName("type")
    private final String type;

    public ErrorBody() {
        // Mask 15 sets bits 1, 2, 4 and 8, so the default-argument constructor nulls all four
        // fields and the null arguments passed here are never read.
        this(null, null, null, null, 15, null);
    }

    public ErrorBody(String status, String message, Integer errorCode, String type) {
        this.status = status;
        this.message = message;
        this.errorCode = errorCode;
        this.type = type;
    }

    // Kotlin default-argument constructor: a set bit i in mask leaves argument i null.
    public ErrorBody(String status, String message, Integer errorCode, String type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : status, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : errorCode, (mask & 8) != 0 ? null : type);
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getType() {
        return this.type;
    }
}

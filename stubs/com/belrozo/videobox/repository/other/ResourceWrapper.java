// Stand-in for the meeting SDK's ResourceWrapper: a messenger request's state, with its data or error message
package com.belrozo.videobox.repository.other;

public class ResourceWrapper<T> {
    private final Status status;
    private final T data;
    private final String message;

    public ResourceWrapper(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return status + (message != null ? " " + message : "") + (data != null ? " " + data : "");
    }
}

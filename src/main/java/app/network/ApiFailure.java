package app.network;

/**
 * A failed call as BaseCallback reports it: the HTTP status (0 when there was no response) and the
 * error body text or the failure's message.
 */
public class ApiFailure {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

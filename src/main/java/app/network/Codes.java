package app.network;

/**
 * Codes an ApiError carries when the request never got an HTTP response. They lie outside the range
 * of HTTP statuses.
 */
public final class Codes {
    public static final Codes INSTANCE = new Codes();

    private Codes() {
    }

    // the request failed on the network (an IOException)
    public final int ioCode() {
        return -1;
    }

    // the request failed for any other reason
    public final int unknownCode() {
        return -2;
    }
}

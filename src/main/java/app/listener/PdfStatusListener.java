package app.listener;

/**
 * Callbacks of a request about a course item (CompleteItemTask and the players): the item was
 * marked completed, the request failed, there was no network, the request started.
 */
public interface PdfStatusListener {

    void onItemCompleted(String courseId, String itemId);

    void onError(String message);

    /** No network: by default nothing more than the missing completion happens. */
    default void onNoInternet() {
    }

    default void onRequestStarted() {
    }
}

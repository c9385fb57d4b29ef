package unnamed;

/**
 * Gets the outcome of a call to Dart, success or failure.
 */
public interface ResultCallback {
    void onError(ErrorResponse response);
}

package unnamed;

/**
 * The failed outcome held by an ErrorResponse.
 */
public final class FailureResult {
    public final Throwable error;

    public FailureResult(Throwable error) {
        this.error = error;
    }
}

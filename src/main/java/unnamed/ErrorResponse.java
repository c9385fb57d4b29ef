package unnamed;

/**
 * The outcome of a call to Dart: a FailureResult, or the value it succeeded with.
 */
public final class ErrorResponse {
    public final Object value;

    public ErrorResponse(Object value) {
        this.value = value;
    }

    public boolean isFailure() {
        return value instanceof FailureResult;
    }
}

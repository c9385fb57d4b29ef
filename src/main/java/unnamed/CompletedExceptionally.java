package unnamed;

/**
 * The state, or the result, of something that failed with cause.
 */
public final class CompletedExceptionally implements StateValue {
    public final Throwable cause;

    public CompletedExceptionally(Throwable cause) {
        this.cause = cause;
    }
}

package unnamed;

/**
 * The state, or the result, of something that failed with a.
 */
public final class CompletedExceptionally implements StateValue {
    public final Throwable a;

    public CompletedExceptionally(Throwable a) {
        this.a = a;
    }
}

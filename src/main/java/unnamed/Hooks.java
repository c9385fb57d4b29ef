package unnamed;

/**
 * Future hooks with default arguments.
 */
public final class Hooks {
    private Hooks() {}

    /**
     * Runs handler when future completes, at once if it has. Bits of defaults mark the arguments
     * left at their defaults (bit 0: onCancelling, false); a future here has no cancelling phase,
     * so handlers run on completion.
     */
    public static DisposeHandle invokeOnCompletion(AbstractFuture future, boolean onCancelling, ChildHandleFactory handler, int defaults) {
        return future.invokeOnCompletion(handler);
    }
}

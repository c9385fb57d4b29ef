package unnamed;

/**
 * The call of a caller awaiting deferred.
 */
public final class AwaitCall extends CancellableCall {
    public final DeferredValue deferred;

    public AwaitCall(ContinuationHandle delegate, DeferredValue deferred) {
        super(delegate);
        this.deferred = deferred;
    }
}

package unnamed;

/**
 * A call that suspends its caller until it is resumed, once, with a value or a
 * CompletedExceptionally. getResult() gives the outcome if it is already there; otherwise the
 * caller suspends and the outcome goes to the delegate. cancel resumes it with the cause.
 */
public class CancellableCall implements ContinuationHandle {
    public final ContinuationHandle delegate;
    private boolean suspended;
    private boolean resumed;
    private Object outcome;
    private Handle cancelHandler;

    public CancellableCall(ContinuationHandle delegate) {
        this.delegate = delegate;
    }

    /** Follows the cancellation of a parent job: calls here have none, so there is none to follow. */
    public final void initCancellability() {
    }

    /** Runs handle when the call is cancelled. */
    public final synchronized void invokeOnCancellation(Handle handle) {
        this.cancelHandler = handle;
    }

    public final Object getResult() {
        Object result;
        synchronized (this) {
            if (!resumed) {
                suspended = true;
                return IntrinsicsHelper.COROUTINE_SUSPENDED;
            }
            result = outcome;
        }
        if (result instanceof CompletedExceptionally) {
            throw CancellableCall.<RuntimeException>rethrow(((CompletedExceptionally) result).cause);
        }
        return result;
    }

    @Override
    public final Object resumeWith(Object result) {
        synchronized (this) {
            if (resumed) {
                return null;
            }
            resumed = true;
            if (!suspended) {
                outcome = result;
                return null;
            }
        }
        return delegate.resumeWith(result);
    }

    /** Cancels a call that has no outcome yet. */
    public final void cancel(Throwable cause) {
        Handle handler;
        synchronized (this) {
            if (resumed) {
                return;
            }
            handler = cancelHandler;
        }
        if (handler != null) {
            handler.invoke(cause);
        }
        resumeWith(new CompletedExceptionally(cause));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package unnamed;

/**
 * A continuation: what runs next once a suspended call has its result. A failure arrives as a
 * CompletedExceptionally.
 */
public interface ContinuationHandle {
    Object resumeWith(Object result);
}

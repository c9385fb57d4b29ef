package unnamed;

/**
 * The suspending function a SuspendContinuation re-enters with its result.
 */
public interface SuspendingOwner {
    Object invoke(Object argument, SuspendContinuation continuation);
}

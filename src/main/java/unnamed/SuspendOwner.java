package unnamed;

/**
 * The suspending function a ResumableContinuation re-enters with its result.
 */
public interface SuspendOwner {
    Object run(Object argument, ResumableContinuation continuation);
}

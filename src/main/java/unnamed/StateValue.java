package unnamed;

/**
 * A state of a future that is not a plain value: running (Incomplete) or failed
 * (CompletedExceptionally).
 */
public interface StateValue {
}

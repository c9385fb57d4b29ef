package unnamed;

/**
 * A context that holds one element, found by its key.
 */
public interface ContextElement extends ContextSet {
    ContextKey getKey();
}

package unnamed;

/**
 * The key a context element is found by; keys match by identity.
 */
public interface ContextKey {
}

package unnamed;

/**
 * A coroutine context: a set of elements, at most one per key.
 */
public interface ContextSet {
    ContextElement get(ContextKey key);

    /** Folds the elements, from the first added to the last, onto initial. */
    Object fold(Object initial, FoldFunction operation);

    /** This set without the element of key. */
    ContextSet minusKey(ContextKey key);

    /** This set with the elements of context, which replace elements of the same keys. */
    ContextSet plus(ContextSet context);
}

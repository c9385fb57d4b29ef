/*
 * Singleton context element that is its own key. fold calls the operation exactly once with this
 * element, and get and minusKey delegate to IntrinsicsHelper.
 */
package unnamed;

public final class EmptyContext implements ContextElement, ContextKey {
    public static final EmptyContext EMPTY = new EmptyContext();

    @Override
    public final ContextSet minusKey(ContextKey key) {
        return IntrinsicsHelper.minusElement(this, key);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return IntrinsicsHelper.getElement(this, key);
    }

    @Override
    public final Object fold(Object initial, FoldFunction operation) {
        return operation.apply(initial, this);
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final ContextSet plus(ContextSet context) {
        // Adding BlankContext.INSTANCE returns this unchanged; any other context is folded,
        // starting from this element.
        return context == BlankContext.INSTANCE ? this : (ContextSet) context.fold(this, new ContextFoldLambda(1));
    }
}

/*
 * The empty coroutine context as one shared instance: lookups find nothing, folds return the seed,
 * and plus returns the other set unchanged.
 */
package unnamed;

/**
 * The context without elements.
 */
public final class BlankContext implements ContextSet {
    public static final BlankContext INSTANCE = new BlankContext();

    /**
     * Private so that INSTANCE stays the only one, since CombinedContext compares against it by
     * identity.
     */
    private BlankContext() {}

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public Object fold(Object initial, FoldFunction operation) {
        return initial;
    }

    @Override
    public ContextSet minusKey(ContextKey key) {
        return this;
    }

    @Override
    public ContextSet plus(ContextSet context) {
        return context;
    }

    @Override
    public String toString() {
        return "BlankContext";
    }
}

/*
 * A context of two or more elements held as a chain, where left holds the older elements and
 * element the newest, and changes reuse the unchanged parts.
 */
package unnamed;

/**
 * A context of two or more elements: those of left, then element.
 */
public final class CombinedContext implements ContextSet {
    public final ContextSet left;
    public final ContextElement element;

    public CombinedContext(ContextSet left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public ContextElement get(ContextKey key) {
        // The newest element is checked first, then left.
        ContextElement found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public Object fold(Object initial, FoldFunction operation) {
        return operation.apply(left.fold(initial, operation), element);
    }

    @Override
    public ContextSet minusKey(ContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        ContextSet newLeft = left.minusKey(key);
        // The key is absent everywhere, so this object is kept.
        if (newLeft == left) {
            return this;
        }
        // An emptied left collapses to the lone element.
        return newLeft == BlankContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }

    @Override
    public ContextSet plus(ContextSet context) {
        // The elements of context fold in oldest first, each replacing any element with the same
        // key.
        return context == BlankContext.INSTANCE ? this : (ContextSet) context.fold(this, new ContextFoldLambda(1));
    }
}

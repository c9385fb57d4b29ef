package unnamed;

/**
 * Fold steps by kind. Kind 1 adds an element to the context folded so far, in place of any
 * element of the same key.
 */
public final class ContextFoldLambda implements FoldFunction {
    public final int kind;

    public ContextFoldLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object accumulated, ContextElement element) {
        switch (kind) {
            case 1:
                ContextSet removed = ((ContextSet) accumulated).minusKey(element.getKey());
                return removed == BlankContext.INSTANCE ? element : new CombinedContext(removed, element);
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}

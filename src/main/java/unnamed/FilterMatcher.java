package unnamed;

/**
 * AdblockManager.matcher's type. Matching itself is done by the native engine; only the kind the
 * manager builds it with is held.
 */
public final class FilterMatcher {
    public final int kind;

    public FilterMatcher(int kind) {
        this.kind = kind;
    }
}

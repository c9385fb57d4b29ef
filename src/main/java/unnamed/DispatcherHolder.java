package unnamed;

/**
 * Holds p, the executor of delayed work when the main dispatcher does not do delays.
 */
public final class DispatcherHolder {
    public static final DispatcherHolder p = new DispatcherHolder();

    private DispatcherHolder() {}
}

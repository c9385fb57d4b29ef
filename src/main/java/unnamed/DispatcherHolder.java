package unnamed;

/**
 * Holds INSTANCE, the executor of delayed work when the main dispatcher does not do delays.
 */
public final class DispatcherHolder {
    public static final DispatcherHolder INSTANCE = new DispatcherHolder();

    private DispatcherHolder() {}
}

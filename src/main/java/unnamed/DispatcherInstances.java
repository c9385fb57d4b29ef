package unnamed;

/**
 * The shared dispatchers: a is the default one.
 */
public final class DispatcherInstances {
    public static final DefaultDispatcher a = new DefaultDispatcher();

    private DispatcherInstances() {}
}

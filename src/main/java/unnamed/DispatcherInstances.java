/*
 * Holds the one shared DefaultDispatcher; the private constructor blocks instantiation.
 */
package unnamed;

/**
 * The shared dispatchers.
 */
public final class DispatcherInstances {
    public static final DefaultDispatcher DEFAULT = new DefaultDispatcher();

    private DispatcherInstances() {}
}

/*
 * Pairs a callback listener with the default result handler. A static insertion-ordered set and a
 * lock object are shared by all instances.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class Registry {
    public static final LinkedHashSet instances = new LinkedHashSet();
    public static final Object lock = new Object();
    public final ResultHandler scheduler;
    public final RegistryCallback listener;

    public Registry(RegistryCallback listener) {
        this.scheduler = DefaultResultHandler.INSTANCE;
        this.listener = listener;
    }
}

package unnamed;

/**
 * The coroutine library's one-time setup.
 */
public final class GlobalSetup {
    private GlobalSetup() {}

    /** Reads the dispatcher configuration from the system properties (MainDispatcherConfig). */
    public static void init() {
        try {
            Class.forName(MainDispatcherConfig.class.getName(), true, GlobalSetup.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

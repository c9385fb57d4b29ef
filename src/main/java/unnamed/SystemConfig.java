package unnamed;

/**
 * System facts the dispatchers size themselves by: a is the number of processors.
 */
public final class SystemConfig {
    public static final int a = Runtime.getRuntime().availableProcessors();

    private SystemConfig() {}
}

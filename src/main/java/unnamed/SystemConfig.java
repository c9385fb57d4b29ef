package unnamed;

/**
 * System facts the dispatchers size themselves by.
 */
public final class SystemConfig {
    public static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();

    private SystemConfig() {}
}

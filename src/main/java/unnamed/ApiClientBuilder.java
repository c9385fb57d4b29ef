package unnamed;

/**
 * Builds API clients by type.
 */
public abstract class ApiClientBuilder {
    /** The failed outcome of an atomic step. */
    public static final OpResult FAILURE = new OpResult("FAILURE");
}

package unnamed;

/**
 * Listens to a Registry.
 */
public interface RegistryCallback {
}

package unnamed;

/**
 * Marks a class that sets a library up when it is loaded.
 */
public interface ComponentMarker {
}

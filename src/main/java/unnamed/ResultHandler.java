package unnamed;

/**
 * Handles an outcome handed to it.
 */
public interface ResultHandler {
    Object handle(Object outcome);
}

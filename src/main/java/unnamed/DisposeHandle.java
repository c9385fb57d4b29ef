package unnamed;

/**
 * Withdraws something registered, such as a completion handler.
 */
public interface DisposeHandle {
    void dispose();
}

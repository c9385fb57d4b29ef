package unnamed;

/**
 * Stands for a call whose target was removed from the build: reaching it is an error.
 */
public final class ThrowHelper {
    private ThrowHelper() {}

    public static void fail() {
        throw new NullPointerException();
    }
}

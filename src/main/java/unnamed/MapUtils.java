package unnamed;

/**
 * Map helpers.
 */
public final class MapUtils {
    private MapUtils() {}

    /** The initial capacity of a hash map that holds the expected number of entries without growing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) return expectedSize + 1;
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}

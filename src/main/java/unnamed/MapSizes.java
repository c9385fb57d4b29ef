package unnamed;

/**
 * Initial hash map capacities.
 */
public final class MapSizes {
    private MapSizes() {}

    /** A capacity that holds size entries at the default load factor without a rehash. */
    public static int capacityFor(int size) {
        if (size < 3) return size + 1;
        if (size < (1 << 30)) return (int) (size / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }
}

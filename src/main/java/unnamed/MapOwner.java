package unnamed;

/** The map that owns ComparableEntry values; once immutable, it refuses writes. */
public final class MapOwner {
    public boolean immutable;

    public void checkMutable() {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
    }
}

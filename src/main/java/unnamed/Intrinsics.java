package unnamed;

/**
 * Reads a completed future's state.
 */
public final class Intrinsics {
    private Intrinsics() {}

    /** The value of a completed state: futures keep a completed value as it is. */
    public static Object unboxState(Object state) {
        return state;
    }
}

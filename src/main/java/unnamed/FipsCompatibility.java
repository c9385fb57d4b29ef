package unnamed;

/** Whether an algorithm may be used under the current FIPS mode. */
public final class FipsCompatibility {
    private FipsCompatibility() {}

    /** Kind 1 is an algorithm outside FIPS: usable unless only FIPS primitives may be used. */
    public static boolean isCompatible(int kind) {
        return kind == 1 && !FipsMode.isOnlyFips();
    }
}

package unnamed;

/** Whether only FIPS primitives may be used: off unless set. */
public final class FipsMode {
    private FipsMode() {}

    private static volatile boolean onlyFips;

    public static boolean isOnlyFips() {
        return onlyFips;
    }

    public static void setOnlyFips(boolean only) {
        onlyFips = only;
    }
}
